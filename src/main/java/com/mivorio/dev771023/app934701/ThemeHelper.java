package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads the theme a screen runs with, as the manifest gives it.
 */
public class ThemeHelper {
    /**
     * Returns the theme resource of the activity, or of the application where the activity names
     * none; 0 when the activity is not in the manifest.
     */
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
