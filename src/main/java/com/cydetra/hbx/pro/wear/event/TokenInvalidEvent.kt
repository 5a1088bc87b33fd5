package com.cydetra.hbx.pro.wear.event

/**
 * Posted when the server answers errno 5013: the login token is missing or stale.
 */
class TokenInvalidEvent
