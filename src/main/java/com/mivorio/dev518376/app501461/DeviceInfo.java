/*
 * Static helpers that check the device's wallpaper support through the Application singleton and
 * hand URIs to other apps as view or send-to intents. launchUri first unwraps an external link
 * through UriIntents.toExternal, so the wrapped and the plain form open the same target.
 */
package com.mivorio.dev518376.app501461;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device offers the app, and how a link is handed to another app.
 */
public final class DeviceInfo {

    /** Whether the device has no wallpaper, or doesn't let this user set it. */
    public static boolean isWallpaperDisabled() {
        // WallpaperManager's support and permission checks exist only from API 24, so older
        // devices count as allowing wallpapers.
        if (Build.VERSION.SDK_INT < 24)
            return false;
        // MivorioApplication.getInstance is null until the Application's onCreate has run, so this
        // must not be called before then.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /** Opens the URL in the app that views it; throws ActivityNotFoundException where none does. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a Context that is not an activity, such as the Application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the link that the URI stands for outside the app; false where no app takes it. */
    public static boolean launchUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, UriIntents.toExternal(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The intent that hands the URI on: a message to write for sms and smsto, else a view. */
    public static Intent createIntent(Uri uri, String scheme) {
        // Any scheme starting with sms, such as sms or smsto, gets SENDTO; tel or http gets VIEW.
        String action = scheme.startsWith("sms") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return new Intent(action, uri);
    }
}
