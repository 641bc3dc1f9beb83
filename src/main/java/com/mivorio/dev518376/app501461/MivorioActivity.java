/*
 * The abstract base of the app's screens: subclasses answer a set of questions (layout, detail
 * screen, toolbar shown, parent reachable), and onCreate applies the answers in a fixed order. The
 * detail style goes onto the theme before super.onCreate and setContentView, so the window and the
 * views inflated afterwards see it. ParentNavigator decides Up from the manifest parent and the
 * activity's theme name. onDelayedAdLoad does nothing here, and the analytics getters are only
 * declared.
 */
package com.mivorio.dev518376.app501461;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of the app's screens: lays out the screen, gives it an action bar with its title, applies
 * the detail style that a detail screen chooses, and offers Up where the parent is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Up is offered where the activity's theme is of the given style and its parent (the manifest's
     * parentActivityName) is one of the screens that getParentClassNamesArray lists.
     */
    public static class ParentNavigator {
        public boolean canReachParent(MivorioActivity activity, String themeStyle) {
            String parent = NavUtils.getParentActivityName(activity);
            // A parent declared in the manifest but missing from the subclass's list gives no Up,
            // so that list works as an allow-list.
            if (parent == null || !Arrays.asList(activity.getParentClassNamesArray()).contains(parent))
                return false;
            try {
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // Only the entry name is lower-cased, so themeStyle can match only if it is lower
                // case; for example, "detail" matches an entry named AppThemeDetail.
                return activity.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT).contains(themeStyle);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            if (!isToolbarEnabled())
                actionBar.hide();
        }
    }

    /** Up starts the parent screen, back on top of its task, in place of this one. */
    @Override
    public boolean onSupportNavigateUp() {
        // CLEAR_TOP returns to an existing parent instance and drops the screens above it rather
        // than stacking a new one; finish then removes this screen.
        startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
