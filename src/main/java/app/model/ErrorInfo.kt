package app.model

/**
 * Pairs an error message with ownerPhone. Neither value may be null.
 */
class ErrorInfo(val errmsg: String, val ownerPhone: String)
