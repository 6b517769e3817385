// Stand-in for the camera utility module's DialogUtils: DialogX message dialogs.
package com.cgfay.camera.utils;

import com.kongzue.dialogx.dialogs.MessageDialog;

public class DialogUtils {
    public static MessageDialog showMessageDialog(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        return MessageDialog.show(title, message, okText, cancelText);
    }
}
