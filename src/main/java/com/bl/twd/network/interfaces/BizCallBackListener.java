package com.bl.twd.network.interfaces;

import com.bl.twd.net.callback.ResponseCallback;

/** The name the AI-comic callbacks use for ResponseCallback. */
public interface BizCallBackListener extends ResponseCallback {
}
