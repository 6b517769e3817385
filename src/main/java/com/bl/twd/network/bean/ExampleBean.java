package com.bl.twd.network.bean;

/**
 * A sample with its media URL.
 */
public class ExampleBean {
    public String content;
    public String exampleUrl;
}
