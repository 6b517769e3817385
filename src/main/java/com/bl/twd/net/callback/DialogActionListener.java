/*
 * Called when the user confirms a dialog; there is no cancel callback.
 */
package com.bl.twd.net.callback;

public interface DialogActionListener {
    void onConfirm();
}
