package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links to the app's own screens or to other apps, and tells what this device can do.
 */
public class DeviceSupport {
    /**
     * The extra that carries a page path, such as /about.html, for a custom page screen.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev771023.app934701.NAVIGATION_PAGE";

    /**
     * An intent that hands the link to an app: sms and smsto links go to a messaging app, any
     * other to a viewer.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        boolean message = "sms".equals(scheme) || "smsto".equals(scheme);
        return new Intent(message ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the screen that an internal link names by its class, as in mivorio://Gallery195160; a
     * path after it, as in mivorio://Custompage883359/about.html, is the page a custom page
     * opens. Returns false when the link names no screen of the app.
     */
    public static boolean openInternalLink(Activity activity, Uri uri) {
        if (uri.getHost() == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
            return false;
        }
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        ActivityLauncher.launch(activity, intent);
        return true;
    }

    /**
     * Opens the URL in the app that views it; throws ActivityNotFoundException where none does.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * True where this device does not let apps set a wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
