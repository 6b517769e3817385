package com.bl.twd.web.ui

import com.just.agentweb.WebViewClient

/**
 * Page client of the in-app browser; AgentWeb's default handling (unknown schemes, error page)
 * is all the pages need.
 */
class PageWebViewClient : WebViewClient()
