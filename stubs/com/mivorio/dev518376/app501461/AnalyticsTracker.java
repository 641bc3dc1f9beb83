/*
 * Stand-in for the analytics service, which is not rebuilt here: it writes each event to the log.
 */
package com.mivorio.dev518376.app501461;

import android.util.Log;

public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }
}
