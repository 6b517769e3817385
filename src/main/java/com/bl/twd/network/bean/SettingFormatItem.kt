package com.bl.twd.network.bean

/**
 * An export format choice: label and file extension ("" keeps the default).
 */
data class SettingFormatItem(val value: String = "", val format: String = "")
