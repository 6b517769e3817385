/*
 * Adds logging to the loading dialog's back hook of BaseVBActivity: onBackClick runs the parent's
 * handler first, then writes an info log line.
 */
package com.bl.twd.aiui.activity;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.contract.DataProvider;
import com.bl.twd.contract.DialogView;
import com.bl.twd.contract.LoadingView;

public abstract class BaseVBFfmpegActivity<VB extends ViewBinding> extends BaseVBActivity<VB> implements DialogView, DataProvider, LoadingView, LoadingDialog3.Callback {

    @Override
    public void onBackClick() {
        super.onBackClick();
        core.util.log.Logger.info("onBackClick");
    }
}
