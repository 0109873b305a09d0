package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.content.Intent;

/**
 * What the device offers for setting a saved photo as wallpaper: apps that take it through the
 * "set as" chooser, or the system's wallpaper screen as a fallback when none does.
 */
public class StorageHelper {
    /**
     * True when an app takes an image through the "set as" chooser.
     */
    public static boolean supportsSetAs() {
        return new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*").resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * True when the device has a screen for choosing the wallpaper.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
