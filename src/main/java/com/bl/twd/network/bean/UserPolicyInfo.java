/*
 * Read-only holder for the quota figures and reset time the server sends. Every field is a string
 * with a getter and no setter, so values arrive only when the reply is mapped onto the object.
 */
package com.bl.twd.network.bean;

/**
 * Quota panel of the "mine" screen (1180). The duration is an integer string.
 */
public class UserPolicyInfo {
    private String able_remain_video_duration;
    private String remainVipVideoDurationStr;
    private String remainOilVideoDurationStr;
    private String freeVideoDurationStr;
    private String resetTime;

    public String getAble_remain_video_duration() {
        return able_remain_video_duration;
    }

    public String getRemainVipVideoDurationStr() {
        return remainVipVideoDurationStr;
    }

    public String getRemainOilVideoDurationStr() {
        return remainOilVideoDurationStr;
    }

    public String getFreeVideoDurationStr() {
        return freeVideoDurationStr;
    }

    public String getResetTime() {
        return resetTime;
    }
}
