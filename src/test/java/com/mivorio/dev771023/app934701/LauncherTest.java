/*
 * Resolves the package's launch intent, starts whichever activity it names, and checks that it is
 * the custom page. That page must carry its title string resource, and its WebView's last loaded
 * URL must equal the content string resource.
 */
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensTheCustomPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building from the resolved component rather than a fixed class makes the test follow
        // whatever the manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals(Custompage883359.class, activity.getClass());
        assertEquals(app.getString(R.string.Custompage883359_activity_title), activity.getTitle().toString());
        assertEquals(app.getString(R.string.Custompage883359_webview_content),
                shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
