package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one another.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
