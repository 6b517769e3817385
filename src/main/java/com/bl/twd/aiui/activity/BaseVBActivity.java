/*
 * Base screen built on view binding: onCreate inflates the binding class named by the subclass's
 * VB type argument, makes the status bar transparent with dark icons, locks portrait unless
 * isPortraitRequired is overridden, then runs initView, copies the m_title_tv text into the title
 * and wires m_back_iv to finish. The activity is its own LoadingDialog3 callback, so dialog events
 * reach the two empty hooks at the end. Resources are scaled to a 414-unit design width on the
 * main thread, only the uiMode of an override configuration is kept, and a restore without app
 * data restarts the app.
 */
package com.bl.twd.aiui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.contract.DataProvider;
import com.bl.twd.contract.DialogView;
import com.bl.twd.contract.LoadingView;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.mingyang.common.CommonManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseVBActivity<VB extends ViewBinding> extends AppCompatActivity implements DialogView, DataProvider, LoadingView, LoadingDialog3.Callback {

    /**
     * Null if inflation failed in onCreate, and again after onDestroy.
     */
    protected VB binding;
    protected LoadingDialog3 tipDialog;
    protected String title = "";
    public String pageName;
    /**
     * On by default; setHideKeyboardOnTouch switches off the keyboard check in dispatchTouchEvent.
     */
    private boolean hideKeyboardOnTouch = true;

    private void onBackButtonClick(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void init() {
        initView();
        initTitle();
        initBackButton();
    }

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

    protected abstract void initView();

    /**
     * Uses dark status bar text, unlike applyImmersionBarView(View), which passes false.
     */
    protected void applyImmersionBarDefault() {
        applyImmersionBar(null, true, false);
    }

    protected void applyImmersionBarView(View titleBar) {
        applyImmersionBarView(titleBar, false, false);
    }

    protected void initBackButton() {
        View backButton = findViewById(R.id.m_back_iv);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackButtonClick(v));
        }
    }

    protected void applyImmersionBar(View titleBar) {
        applyImmersionBar(titleBar, true, false);
    }

    protected void applyImmersionBar(View titleBar, boolean lightStatus, boolean fullScreen) {
        com.gyf.immersionbar.ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(lightStatus)
                .navigationBarDarkIcon(lightStatus)
                .keyboardEnable(fullScreen)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void setTitleText(String title) {
        this.title = title;
        super.setTitle(title);
    }

    protected boolean isPortraitRequired() {
        return true;
    }

    public VB getBinding() {
        return binding;
    }

    protected void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch) {
        this.hideKeyboardOnTouch = hideKeyboardOnTouch;
    }

    /**
     * 沿用基础上下文的配置，只保留传入的 uiMode
     */
    @Override
    public void applyOverrideConfiguration(Configuration newBase) {
        // Example: an override carrying night mode and a font scale of 1.3 keeps night mode, while
        // font scale, locale and density are copied from the base context.
        if (newBase != null) {
            int uiMode = newBase.uiMode;
            newBase.setTo(getBaseContext().getResources().getConfiguration());
            newBase.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(newBase);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hideKeyboardOnTouch && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        // Unlike BaseActivity there is no agree_permission check: scaling to a 414-unit width
        // applies whenever AutoSize is initialised and the call is on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (AutoSize.checkInit()) {
                AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
            }
        }
        return super.getResources();
    }

    protected void applyImmersionBarView(View titleBar, boolean lightStatus, boolean fullScreen) {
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
                // A finishing window can no longer show a dialog.
                if (isFinishing()) {
                    return;
                }
                // Built once and reused, so updateMessage below sets the current text on each
                // call.
                if (tipDialog == null) {
                    // Because this activity is the callback, subclasses react to the dialog by
                    // overriding onDialogConfirm and onBackClick.
                    tipDialog = new LoadingDialog3(BaseVBActivity.this, message, BaseVBActivity.this);
                }
                tipDialog.updateMessage(message);
                tipDialog.showDialog();
            }
        });
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 414f, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Finds the binding class from the VB type argument by reflection; on failure the
            // error is only logged, binding stays null, no content view is set and init still
            // runs.
            binding = com.dylanc.viewbinding.base.ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception e) {
            core.util.log.Logger.logError(e.getMessage());
        }
        Utils.setStatusBarFullTransparent(this);
        // The light status bar flag needs API 23; with layout fullscreen the content draws under
        // the transparent status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Subclasses return false from isPortraitRequired to let the screen rotate.
        if (isPortraitRequired()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs last so findViewById in init sees the inflated layout.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the destroyed view tree; getBinding returns null from here on.
        this.binding = null;
    }

    /**
     * 页面出现被系统杀死的情况
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Same rule as BaseActivity: missing app data or any exception while reading it
            // restarts the app.
            if (CommonManager.getInstance().getAppData() == null) {
                BaseApplication.getInstance().restartApp();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().restartApp();
        }
    }

    @Override
    public void dismissDialog() {
        // Unlike BaseActivity, the hide is posted even while the activity is finishing.
        if (tipDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipDialog.hideDialog();
                }
            });
        }
    }

    protected void setTitleWithView(String title) {
        this.title = title;
        TextView tv = findViewById(R.id.m_title_tv);
        if (tv != null) {
            tv.setText(title);
            // Marquee scrolling needs single-line text and a selected view; a repeat limit of -1
            // keeps a long title scrolling without end.
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setMarqueeRepeatLimit(-1);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setSelected(true);
        }
        super.setTitle(title);
    }

    @Override
    public void onDialogConfirm() {

    }

    @Override
    public void onBackClick() {

    }
}
