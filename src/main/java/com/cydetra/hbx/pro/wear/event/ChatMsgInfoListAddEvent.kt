package com.cydetra.hbx.pro.wear.event

/**
 * Posted after chat messages were saved to the local database, fetched or sent.
 */
class ChatMsgInfoListAddEvent
