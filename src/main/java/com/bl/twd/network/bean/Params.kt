package com.bl.twd.network.bean

/**
 * Request body of the example comic list (1303); the names are the JSON keys.
 */
data class Params(val typeid: String = "", val page: Int = 1, val pagesize: Int = 10, val keyword: String = "")
