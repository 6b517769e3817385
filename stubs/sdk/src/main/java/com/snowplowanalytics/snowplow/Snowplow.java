// Stand-in for the Snowplow tracker's Snowplow: no tracker is ever created (events would go to a
// collector server), so every lookup answers null.
package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

public class Snowplow {
    public static TrackerController getTracker(String namespace) {
        return null;
    }
}
