package com.cydetra.hbx.pro.wear.event

/**
 * Posted after the list of bind applications was replaced.
 */
class BindRequestInfoListChangeEvent
