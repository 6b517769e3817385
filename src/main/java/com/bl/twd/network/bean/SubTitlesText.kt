package com.bl.twd.network.bean

/**
 * One subtitle line from the server; also saved as JSON in proofreading drafts.
 */
data class SubTitlesText(var text: String = "", var startTime: Long = 0, var duration: Long = 0)
