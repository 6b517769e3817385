/*
 * Base screen for layouts bound with ButterKnife: onCreate sets the layout from getLayoutId, binds
 * the views, applies the status bar style, then runs initView, copies the m_title_tv text into the
 * title and wires m_back_iv to finish. It implements the loading dialog contract with one lazily
 * created LoadingDialog3 that is reused across calls. Screen density is scaled to a 414-unit
 * design width once the stored permission flag is set, and a restore without app data restarts the
 * app.
 */
package com.bl.twd.aiui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.contract.DataProvider;
import com.bl.twd.contract.DialogView;
import com.bl.twd.contract.LoadingView;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.mingyang.common.CommonManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity implements DialogView , DataProvider,  LoadingView {

    /**
     * Created on the first showDialog and kept for the activity's life; updateDialogMessage and
     * dismissDialog do nothing until it exists.
     */
    protected LoadingDialog3 tipDialog;

    private Unbinder unbinder = null;

    protected String title = "";

    /**
     * initView runs first so a subclass can fill the title view before initTitle copies its text
     * into the activity title.
     */
    private void init() {
        initView();
        initTitle();
        initBackButton();
    }

    private void onBackClick(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An absent title view or empty text leaves the activity title unchanged.
     */
    private void initTitle() {
        TextView tv = findViewById(R.id.m_title_tv);
        String titleText = "";
        if (tv != null) {
            titleText = tv.getText().toString();
        }
        if (!StringUtil.isEmpty(titleText)) {
            setTitleText(titleText);
        }
    }

    protected void applyImmersionBar(View titleBar) {
        applyImmersionBar(titleBar, false, false);
    }

    protected void applyImmersionBarForView(View titleBar) {
        applyImmersionBarForView(titleBar, false, false);
    }

    protected void applyImmersionBar() {
        applyImmersionBar(null, false, false);
    }

    /**
     * A subclass overrides setLayout or this method to supply the layout resource that onCreate
     * passes to setContentView.
     */
    protected int getLayoutId() {
        return setLayout();
    }

    protected int setLayout() {
        return 0;
    }

    /**
     * lightStatus turns both status bar text and navigation icons dark; fullScreen enables
     * keyboard handling in adjust-resize mode so content shrinks above the soft keyboard.
     */
    protected void applyImmersionBar(View titleBar, boolean lightStatus, boolean fullScreen) {
        com.gyf.immersionbar.ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(lightStatus)
                .navigationBarDarkIcon(lightStatus)
                .keyboardEnable(fullScreen)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected abstract void initView();


    protected void setTitleText(String title) {
        this.title = title;
        super.setTitle(title);
    }

    protected boolean isPortraitRequired() {
        return true;
    }

    protected void initBackButton() {
        View backButton = findViewById(R.id.m_back_iv);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClick(v));
        }
    }

    /**
     * Only changes the text of a dialog already created by showDialog, and is skipped once the
     * activity is finishing.
     */
    public void updateDialogMessage(String message) {
        if (tipDialog != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipDialog.updateMessage(message);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so a tap triggers at most one keyboard check; every event
        // still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        // Conversion needs AutoSize initialised, a call on the main thread and a stored
        // agree_permission flag of true (false when never saved). It then sets density so the
        // screen width equals 414 units; a 1080-pixel-wide screen gets about 2.61.
        boolean agree = (boolean) SPUtils.get("agree_permission", false);
        if (AutoSize.checkInit()&&Looper.getMainLooper().getThread() == Thread.currentThread()&&agree) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }

    /**
     * Same styling as applyImmersionBar, but the view is handed to statusBarView instead of
     * titleBar.
     */
    protected void applyImmersionBarForView(View titleBar, boolean lightStatus, boolean fullScreen) {
        com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarView(titleBar)
                .statusBarDarkFont(lightStatus)
                .navigationBarDarkIcon(lightStatus)
                .keyboardEnable(fullScreen)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

    }

    @Override
    public void showDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable because the activity can begin finishing
                // between posting and running.
                if (!isFinishing()) {
                    if (tipDialog == null) {
                        tipDialog = new LoadingDialog3(BaseActivity.this, message, new LoadingDialog3.Callback() {
                            @Override
                            public void onDialogConfirm() {
                            }

                            @Override
                            public void onBackClick() {
                            }
                        });
                    }
                    // The constructor's message only seeds the first instance, so updating here
                    // shows the newest text on a reused dialog.
                    tipDialog.updateMessage(message);
                    tipDialog.showDialog();
                }
            }
        });
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Turning landscape reapplies the width-based 414-unit density to the activity itself.
            AutoSize.autoConvertDensity(this, 414f, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the restart helper process the activity stops right after super.onCreate, with no
        // layout, binding or init.
        if (com.jakewharton.processphoenix.ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }

        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        applyImmersionBar();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog left up while finishing (dismissDialog skips it then) goes with the window.
        if (tipDialog != null) {
            tipDialog.hideDialog();
        }
        // The restart process skips onCreate's bind, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 页面出现被系统杀死的情况
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Views restored after the process was killed can outlive the in-memory app data, so a
            // null getAppData or any exception reading it restarts the app.
            if (CommonManager.getInstance().getAppData() == null) {
                BaseApplication.getInstance().restartApp();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().restartApp();
        }
    }

    @Override
    public void dismissDialog() {
        if (tipDialog != null && !isFinishing()) {
            // Posted to the UI thread so callers on any thread can dismiss.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipDialog.hideDialog();
                }
            });
        }
    }

    /**
     * Unlike setTitleText, this also writes the text into m_title_tv when the layout has one.
     */
    protected void setTitleWithView(String title) {
        this.title = title;
        TextView tv = findViewById(R.id.m_title_tv);
        if (tv != null) {
            tv.setText(title);
        }
        super.setTitle(title);
    }

    public boolean isActivityDestroyed() {
        // True from the moment finish() is called, not only after onDestroy.
        return isFinishing() || isDestroyed();
    }

}
