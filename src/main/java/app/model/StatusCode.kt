package app.model

/**
 * Pairs a numeric code with its text. Both are read-only after construction.
 */
class StatusCode(val code:Int,val desc:String)
