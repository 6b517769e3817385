// Stand-in for dmcBig MediaPicker's PickerConfig: the picker's extras and result code.
package com.dmcbig.mediapicker;

public class PickerConfig {
    public static final String EXTRA_RESULT = "select_result";
    public static final int RESULT_CODE = 19901026;
}
