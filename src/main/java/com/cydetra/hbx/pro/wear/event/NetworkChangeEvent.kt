/*
 * Event with one Boolean flag; it is a var, so it can be changed.
 */
package com.cydetra.hbx.pro.wear.event

class NetworkChangeEvent(var flag: Boolean)
