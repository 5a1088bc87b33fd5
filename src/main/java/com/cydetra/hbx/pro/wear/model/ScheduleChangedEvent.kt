package com.cydetra.hbx.pro.wear.model

/**
 * Posted after a class time was saved or deleted.
 */
class ScheduleChangedEvent
