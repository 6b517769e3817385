/*
 * Adapts BizCallBackListener to two lambdas. Success results pass straight through, while both
 * onFailed overloads share one flag, so the failure lambda runs at most once even if both
 * overloads fire.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.interfaces.BizCallBackListener

internal class SubmitAssetCallback(private val onFailureCallback: (String?, String?) -> Unit, private val onSuccessCallback: (String?) -> Unit) : BizCallBackListener {
    private var failureDispatched: Boolean = false

    private fun dispatchFailureOnce(code: String?, result: String?) {
        if (failureDispatched) {
            return
        }
        failureDispatched = true
        onFailureCallback(code, result)
    }

    override fun onFailed(code: String, result: String) {
        dispatchFailureOnce(code, result)
    }

    override fun onSuccess(result: String?) {
        onSuccessCallback(result)
    }

    override fun onFailed(result: String?) {
        // This overload carries no code, so null is passed as the code.
        dispatchFailureOnce(null, result)
    }
}
