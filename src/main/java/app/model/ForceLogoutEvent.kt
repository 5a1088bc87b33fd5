package app.model

/**
 * Posted when the server pushes FORCE_LOGOUT.
 */
class ForceLogoutEvent
