// Stand-in for the Snowplow tracker's TrackerController.
package com.snowplowanalytics.snowplow.controller;

public interface TrackerController {
    void setAppId(String appId);
}
