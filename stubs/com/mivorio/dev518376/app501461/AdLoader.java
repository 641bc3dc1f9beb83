/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the ad layout
 * empty.
 */
package com.mivorio.dev518376.app501461;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null)
            adLayout.removeAllViews();
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        loadAd(activity, adLayout);
    }
}
