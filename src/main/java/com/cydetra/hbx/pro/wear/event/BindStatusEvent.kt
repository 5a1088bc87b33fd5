/*
 * Event carrying a bind status as a numeric code and description.
 */
package com.cydetra.hbx.pro.wear.event

class BindStatusEvent(val code:Int,val description:String)
