package com.bl.twd.contract;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bl.twd.aiui.fragment.BaseFragment;
import com.bl.twd.utils.Utils;
import com.hjq.toast.ToastUtils;

/** UI helpers shared by every base activity and fragment; default methods, so no base overrides them. */
public interface DialogView {

    /** Safe from any thread: callbacks of uploads and downloads call it too. */
    default void showToast(String message) {
        ToastUtils.show(message);
    }

    /** Activities hide their LoadingView dialog, fragments their loading dialog. */
    default void dismissLoading() {
        if (this instanceof LoadingView) {
            ((LoadingView) this).dismissDialog();
        } else if (this instanceof BaseFragment) {
            ((BaseFragment) this).hideLoading();
        }
    }

    /** Ends the loading state and tells the user what happens next. */
    default void hideLoading(String message) {
        dismissLoading();
        showToast(message);
    }

    /** Screens draw under a transparent status bar, so the title bar is pushed below it. */
    default void initTitleBar(View titleBar) {
        Utils.padStatusBar(titleBar);
    }

    /** True when a touch lands outside the focused EditText. */
    default boolean shouldHideKeyboard(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    default void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
