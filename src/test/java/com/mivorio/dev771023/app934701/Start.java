package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric and prints what the first screen shows. Run by the README's start command, not by
 * the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String ASSETS = "file:///android_asset/";

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        // The WebView loads nothing here: the host shows the text of the asset page it was given.
        String url = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        System.out.println("Page: " + url);
        try (InputStream page = app.getAssets().open(url.substring(ASSETS.length()))) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            System.out.println(html.replaceAll("<a href=\"([^\"]*)\">([^<]*)</a>", "$2 -> $1")
                    .replaceAll("<[^>]*>", "").replaceAll("(?m)^\\s*\\n", ""));
        }
    }
}
