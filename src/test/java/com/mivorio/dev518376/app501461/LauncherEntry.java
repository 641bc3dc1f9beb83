/*
 * A test helper that resolves the app's MAIN/LAUNCHER activities from the manifest and builds the
 * requested one with that same intent, so the screen sees the action, category and component that
 * a real launch would give.
 */
package com.mivorio.dev518376.app501461;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts a screen as the launcher does: through its MAIN / LAUNCHER entry in the manifest. */
final class LauncherEntry {
    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0))
            if (entry.activityInfo.name.equals(screen.getName()))
                return Robolectric.buildActivity(screen, main.setClassName(app, entry.activityInfo.name)).setup();
        throw new AssertionError(screen.getName() + " is no launcher entry");
    }
}
