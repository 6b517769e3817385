package com.bl.twd.network.bean

/**
 * A stream chunk whose text is in chatInfo instead of data.
 */
data class StreamChatStrInfo(var chatInfo: String? = null)
