package app.model

/**
 * msgId is a plain constructor parameter, not a property, so only groupId is kept.
 */
class GroupKey (val groupId: String, msgId:Long)
