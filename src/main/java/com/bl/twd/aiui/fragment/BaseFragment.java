/*
 * Base fragment that shows and hides a loading dialog on the UI thread and runs a one-time lazy
 * load once the view exists and the fragment is visible. Three entry points try the lazy load:
 * onViewCreated, onHiddenChanged when the fragment is shown, and setUserVisibleHint(true). The
 * destroyed flag set in onDestroy turns hideLoading into a no-op and makes isGone true. Lifecycle
 * and visibility changes are also passed to FragmentTrackHelper, and helper methods style the
 * status and navigation bars through ImmersionBar.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import cn.gravity.android.aop.FragmentTrackHelper;

import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.contract.DataProvider;
import com.bl.twd.contract.DialogView;
import com.bl.twd.contract.Refreshable;

public class BaseFragment extends Fragment implements DialogView, Refreshable, DataProvider, LoadingDialog3.Callback {

    /**
     * Created on the first showLoading call and reused afterwards; null until then, which
     * hideLoading checks.
     */
    protected LoadingDialog3 loadingDialog;
    /**
     * 标识 View 是否已创建
     */
    protected boolean viewCreated = false;
    /**
     * 标识延迟加载是否已执行
     */
    protected boolean lazyLoaded = false;
    /**
     * False until onDestroy runs; read by hideLoading and isGone.
     */
    boolean destroyed ;

    /**
     * 供子类实现的延迟加载方法
     */
    public void onLazyLoad() {
    }

    /**
     * requireActivity throws if the fragment is not attached. The first call builds a cancelable
     * dialog with this fragment as its callback. Later calls only replace the message on the
     * existing dialog before showing it again.
     */
    public void showLoading(String msg) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog3(getActivity(),msg, BaseFragment.this);
                    loadingDialog.setCanCancel(true);
                } else {
                    loadingDialog.updateMessage(msg);
                }

                loadingDialog.showDialog();
            }
        });
    }

    public void hideLoading() {

        // Does nothing if no dialog was ever shown or the fragment is already destroyed.
        if (loadingDialog != null && !destroyed) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hideDialog();
                }
            });
        }
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onRefreshData() {

    }

    /**
     * titleBar(view) pads the given view for the status bar, unlike statusBarView in
     * applyImmersionBarTitle. darkFont sets both status and navigation bar icons, and the keyboard
     * resizes the window.
     */
    protected void applyImmersionBar(View view, boolean darkFont ,boolean keyboardEnable) {
        com.gyf.immersionbar.ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(keyboardEnable)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void applyImmersionBarTitle(View view, boolean darkFont ,boolean keyboardEnable) {
        com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(keyboardEnable)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Both Flag variants always enable keyboard handling.
     */
    protected void applyImmersionBarFlag(View view, boolean darkFont) {
        applyImmersionBar(view, darkFont, true);
    }
    protected void applyImmersionBarTitleFlag(View view, boolean darkFont) {
        applyImmersionBarTitle(view, darkFont, true);
    }
    /**
     * Light icons with keyboard handling on.
     */
    protected void setupImmersionBar(View view) {
        applyImmersionBarFlag(view, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing triggers a load attempt; hiding just gets reported to the tracker.
        if (!hidden) {
            tryLazyLoad();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    public boolean isGone() {
        return isDetached() || destroyed;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    /**
     * 尝试触发延迟加载
     */
    protected void tryLazyLoad() {
        // All three checks must pass. For example, if the view is created while the hint is false,
        // nothing runs until setUserVisibleHint(true). lazyLoaded is set after onLazyLoad and this
        // class never resets it, so the load runs at most once per instance.
        if (viewCreated && getUserVisibleHint() && !lazyLoaded) {
            onLazyLoad();
            lazyLoaded = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set before tryLazyLoad, or a fragment that is already visible would
        // skip its load here.
        viewCreated = true;
        tryLazyLoad();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
