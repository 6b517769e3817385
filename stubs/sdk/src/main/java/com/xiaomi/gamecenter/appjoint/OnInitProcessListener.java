// Stand-in for the Xiaomi game center SDK's OnInitProcessListener callback.
package com.xiaomi.gamecenter.appjoint;

public interface OnInitProcessListener {
    void finishInitProcess(int code, String msg);
}
