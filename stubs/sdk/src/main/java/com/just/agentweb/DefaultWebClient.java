// Stand-in for AgentWeb's DefaultWebClient; only its OpenOtherPageWays setting is used.
package com.just.agentweb;

public class DefaultWebClient {
    /** ASK: links to other apps open only after the user agrees. */
    public enum OpenOtherPageWays {
        ASK
    }
}
