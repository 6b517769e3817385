// Stand-in for the Xiaomi game center SDK's MiAppInfo (app id and key given to Init).
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAppInfo {
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}
