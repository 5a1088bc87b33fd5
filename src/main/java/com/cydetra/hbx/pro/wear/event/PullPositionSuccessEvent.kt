package com.cydetra.hbx.pro.wear.event

/**
 * Posted when the watch has reported a new position (push command PULL_POSITION_SUCCESS_CMD).
 */
class PullPositionSuccessEvent
