// Stand-in for the Xiaomi game center SDK's OnAlertListener callback.
package com.xiaomi.gamecenter.appjoint;

public interface OnAlertListener {
    void onAlert(int code, String message, String extension);
}
