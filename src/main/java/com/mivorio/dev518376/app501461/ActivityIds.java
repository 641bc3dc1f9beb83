/*
 * Maps a screen to its index in a resource array of class names by comparing against the
 * activity's fully qualified class name.
 */
package com.mivorio.dev518376.app501461;

import android.app.Activity;

import java.util.Arrays;

public final class ActivityIds {

    /** The screen's position in R.array.activity_000_classes, or -1 where it is not listed. */
    public static int getId(Activity activity) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        return Arrays.asList(classes).indexOf(activity.getClass().getName());
    }
}
