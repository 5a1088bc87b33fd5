package com.cydetra.hbx.pro.wear.event

/**
 * Posted after a group's chat messages were deleted from the local database.
 */
class ChatMsgInfoListDeletedByGroupEvent
