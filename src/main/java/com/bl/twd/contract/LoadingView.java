package com.bl.twd.contract;

/** A screen that shows a blocking loading dialog with a message. */
public interface LoadingView {
    void showDialog(String message);

    void dismissDialog();
}
