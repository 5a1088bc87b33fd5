package app.model

/**
 * flag is a var, so any holder of this object can flip it.
 */
class FlagHolder(var flag: Boolean)
