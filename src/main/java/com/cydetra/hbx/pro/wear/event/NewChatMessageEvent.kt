/*
 * Exposes only groupId, because msgId has no val and is a constructor parameter.
 */
package com.cydetra.hbx.pro.wear.event

class NewChatMessageEvent (val groupId: String, msgId:Long)
