/*
 * A single entry point that hands an intent to the platform, starting it from the caller's
 * activity.
 */
package com.mivorio.dev518376.app501461;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    /** Starts the screen that the intent names, from the given one. */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
