// Stand-in for the Xiaomi game center SDK's MiAccountInfo (a logged-in Xiaomi account; the
// stand-in never logs in, so only a test makes one).
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAccountInfo {
    private String uid;
    private String nickName;
    private String sessionId;
    private String headImg;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getHeadImg() {
        return headImg;
    }
}
