/*
 * Calls PackageManager.getActivityInfo with no flags for the activity's own component name and
 * reads getThemeResource.
 */
package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Looks up the theme an activity is declared with in the manifest.
 */
public class ThemeResolver {

    /**
     * Returns the activity's theme, or the application's when the activity names none; 0 when
     * the activity is not in the manifest.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException ex) {
            // Resource ids are never 0, so callers can test for this value.
            return 0;
        }
    }
}
