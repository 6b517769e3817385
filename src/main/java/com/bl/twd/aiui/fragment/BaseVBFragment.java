/*
 * Base fragment that inflates a ViewBinding taken from the subclass's generic type argument, calls
 * initView once the view exists, and calls loadData once. A load needs the view to be initialized
 * and a resumed flag to be true. That flag is kept by onResume/onPause, by an observer on the view
 * lifecycle and by setUserVisibleHint. onUserVisible lets outside code force the load without the
 * resumed check.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.contract.DataProvider;
import com.bl.twd.contract.DialogView;
import com.bl.twd.contract.Refreshable;
import com.dylanc.viewbinding.base.ViewBindingUtil;

import com.bl.twd.utils.LogUtils;

public abstract class BaseVBFragment<VB extends ViewBinding> extends BaseFragment implements DialogView, Refreshable, DataProvider {

    protected VB binding;
    private boolean viewInitialized = false;
    /**
     * Set before loadData is called, so a call re-entering from inside loadData cannot start a
     * second load.
     */
    private boolean dataLoaded = false;
    private boolean resumed = false;

    /**
     * 获取 ViewBinding 实例
     *
     * @return ViewBinding 对象
     */
    public VB getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Resolves VB from the subclass's generic argument. If that fails, the error is
            // logged, the plain Fragment view is returned and binding stays unassigned.
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLoadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInitialized = true;
        // initView runs before the load attempt, so loadData can rely on views that have already
        // been set up.
        initView();
        observeLifecycle(); // 补充生命周期监听
        tryLoadData();
    }

    /**
     * 子类实现：初始化 UI 组件
     */
    protected void initView() {
    }

    /**
     * 子类实现：加载数据
     */
    protected void loadData() {
    }

    private void tryLoadData() {
        // Example: a view created while paused sets viewInitialized but waits. The next onResume
        // or ON_RESUME event then runs loadData once.
        if (viewInitialized && resumed && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 监听生命周期，兜底触发加载
     */
    private void observeLifecycle() {
        // Observes the view lifecycle rather than the fragment's own, and keeps resumed in step
        // with the view's resume and pause events.
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumed = true;
                    tryLoadData();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    resumed = false;
                }
            }
        });
    }

    /**
     * 供外部通知用户可见
     */
    public void onUserVisible() {
        // Unlike tryLoadData, this ignores the resumed flag.
        if (viewInitialized && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 当Fragment的"用户可见性"发生变化时，同步可见状态并尝试加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility overrides resumed in both directions until the next lifecycle event changes
        // it.
        if (isVisibleToUser) {
            resumed= true;
            tryLoadData();
        }else{
            resumed = false;
        }
    }
}
