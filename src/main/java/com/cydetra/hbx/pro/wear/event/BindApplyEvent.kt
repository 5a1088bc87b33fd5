/*
 * Event carrying a bind application's error message and owner phone.
 */
package com.cydetra.hbx.pro.wear.event

class BindApplyEvent(val errorMessage: String, val ownerPhone: String)
