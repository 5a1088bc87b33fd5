/*
 * Declares an empty class, so an instance carries no data beyond its type.
 */
package com.cydetra.hbx.pro.wear.event

class MsgNotifyListChangedEvent {
}
