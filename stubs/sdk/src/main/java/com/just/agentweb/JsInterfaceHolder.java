// Stand-in for AgentWeb's JsInterfaceHolder: registers objects as JavaScript interfaces.
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
