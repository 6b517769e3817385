/*
 * Replaces the base activity's text loading dialog with one lazily built LoadingDialog2 whose fake
 * progress restarts from zero on every show. Both show and dismiss run on the UI thread, and the
 * message argument is not used.
 */
package com.bl.twd.aiui.activity;

import com.bl.twd.aiui.dialog.LoadingDialog2;
import com.bl.twd.contract.LoadingView;

public abstract class BaseAILoadActivity extends BaseActivity implements LoadingView {
    protected LoadingDialog2 loadingDialog;
    @Override
    public void showDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(BaseAILoadActivity.this);
                }
                // Restarting at 0 makes a reused dialog begin its progress again instead of
                // resuming from the last show.
                loadingDialog.startFakeProgress(0);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void dismissDialog() {
        if(loadingDialog != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
