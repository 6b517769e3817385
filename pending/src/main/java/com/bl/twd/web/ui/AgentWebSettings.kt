package com.bl.twd.web.ui

import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb

/**
 * WebView settings of the in-app browser: AgentWeb's defaults (JavaScript, DOM storage, ...).
 */
class AgentWebSettings : AbsAgentWebSettings() {
    override fun bindAgentWebSupport(agentWeb: AgentWeb?) = Unit
}
