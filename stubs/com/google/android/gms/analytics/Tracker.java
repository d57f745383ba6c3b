// Stand-in for Google Analytics (the service is not rebuilt): takes the app's calls and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    /**
     * Drops the hit.
     */
    public void send(Map<String, String> params) {
    }
}
