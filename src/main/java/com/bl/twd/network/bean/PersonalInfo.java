package com.bl.twd.network.bean;

/**
 * One collected value of a personal-information kind and when it was collected.
 */
public class PersonalInfo {
    public String content;
    public String time;

    public PersonalInfo() {
    }

    public PersonalInfo(String content, String time) {
        this.content = content;
        this.time = time;
    }
}
