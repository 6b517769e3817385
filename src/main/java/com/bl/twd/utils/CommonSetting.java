package com.bl.twd.utils;

/**
 * User settings kept in SPUtils: VIP state, daily flags and the subtitle style. Colors are hex
 * without '#'. Getters never return null.
 */
public class CommonSetting {
    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    /** "1" active, "0" expired, "-1" or "" never opened. */
    public String getVipStatus() {
        return (String) SPUtils.get("vip_status", "");
    }

    public void setVipStatus(String status) {
        SPUtils.put("vip_status", status);
    }

    public boolean isVip() {
        return "1".equals(getVipStatus());
    }

    public String getVipEndTime() {
        return (String) SPUtils.get("vip_end_time", "");
    }

    public void setVipEndTime(String time) {
        SPUtils.put("vip_end_time", time);
    }

    public boolean getIsShowFeedBack() {
        return (Boolean) SPUtils.get("is_show_feedback", false);
    }

    public void setIsShowFeedBack(boolean show) {
        SPUtils.put("is_show_feedback", show);
    }

    /** Date ("yyyy-MM-dd") of the last launch that reset the daily limits. */
    public String getIsTodayFirst() {
        return (String) SPUtils.get("is_today_first", "");
    }

    public void setIsTodayFirst(String date) {
        SPUtils.put("is_today_first", date);
    }

    /** Date of the last retain popup; "0" until the first launch, which shows none. */
    public String getIsRetainFirst() {
        return (String) SPUtils.get("is_retain_first", "0");
    }

    public void setIsRetainFirst(String date) {
        SPUtils.put("is_retain_first", date);
    }

    public void setConsumeNums(int nums) {
        SPUtils.put("consume_nums", nums);
    }

    public boolean getIsSrt() {
        return (Boolean) SPUtils.get("is_srt", true);
    }

    public void setIsSrt(boolean srt) {
        SPUtils.put("is_srt", srt);
    }

    public int getSrtSize() {
        return (Integer) SPUtils.get("srt_size", 30);
    }

    public void setSrtSize(int size) {
        SPUtils.put("srt_size", size);
    }

    public String getSrtColor() {
        return (String) SPUtils.get("srt_color", "FFFFFF");
    }

    public void setSrtColor(String color) {
        SPUtils.put("srt_color", color);
    }

    public String getStrokeColor() {
        return (String) SPUtils.get("stroke_color", "000000");
    }

    public void setStrokeColor(String color) {
        SPUtils.put("stroke_color", color);
    }

    public void setHighlightingColor(String color) {
        SPUtils.put("highlighting_color", color);
    }

    /** Index of the chosen subtitle style. */
    public int getStrokePosition() {
        return (Integer) SPUtils.get("stroke_position", 0);
    }

    public void setStrokePosition(int position) {
        SPUtils.put("stroke_position", position);
    }

    /** Index of the chosen font. */
    public int getSrtPosition() {
        return (Integer) SPUtils.get("srt_position", 0);
    }

    public void setSrtPosition(int position) {
        SPUtils.put("srt_position", position);
    }

    /** Id of the chosen subtitle animation. */
    public int getSubTitlesAnim() {
        return (Integer) SPUtils.get("subtitles_anim", 0);
    }

    public void setSubTitlesAnim(int anim) {
        SPUtils.put("subtitles_anim", anim);
    }
}
