package com.bl.twd.web.ui

import com.just.agentweb.AbsAgentWebSettings

/**
 * WebView settings of the in-app browser: AgentWeb's defaults (JavaScript, DOM storage, ...).
 */
class AgentWebSettings : AbsAgentWebSettings()
