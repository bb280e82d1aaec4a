/*
 * Stand-in for the analytics tracker: each hit sent is logged and kept with the screen name set at
 * that time, instead of being uploaded, so that a run can read which screens were reported.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<String> screenViews = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + hit.get("&t") + ": " + screenName);
        screenViews.add(screenName);
    }

    /** The screen names of the screen views sent, oldest first. */
    public List<String> getScreenViews() {
        return screenViews;
    }
}
