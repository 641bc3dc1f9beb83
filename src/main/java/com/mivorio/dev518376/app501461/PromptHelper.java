/*
 * Static checks that decide how a wallpaper is set. Each reads the package manager or the
 * permission state through the Application singleton. showPrompt gives the user a dialog when the
 * app may not set the wallpaper itself.
 */
package com.mivorio.dev518376.app501461;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * How a photo becomes the wallpaper: through the "set picture as" chooser, or set by the app
 * itself, or, where the app may not set it, a prompt to the user.
 */
public final class PromptHelper {

    /** Whether some app takes a picture through ATTACH_DATA, so that the chooser is preferred. */
    public static boolean useChooser() {
        Context context = MivorioApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // queryIntentActivities lists every activity that accepts ATTACH_DATA for an image type;
        // an empty list means the chooser would have nothing to offer.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the app lacks the permission to set the wallpaper itself. */
    public static boolean shouldShowPrompt() {
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    public static void showPrompt(Activity activity) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.failed_to_set_wallpaper)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
