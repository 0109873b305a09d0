/*
 * Robolectric tests of the gallery detail screen. setUp runs AsyncTasks inline and opens the
 * screen at photo index 2. Pages are read through the pager adapter's fragment references, so an
 * ImageLoadTask has already finished by the time a test looks. The tests cover paging from the
 * intent's index, caption toggling and recreation, the captions menu item, sharing through the
 * FileAssetProvider content Uri, and saving a wallpaper behind the storage permission. They also
 * check the detail style, Up to the parent screen and Glide's setup.
 */
package com.mivorio.dev771023.app934701;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery195160ContentTest {
    /**
     * Content Uri prefix of the gallery's photos; a file name such as lagoon.jpg completes it.
     */
    private static final String PROVIDER = "content://com.mivorio.dev771023.app934701.provider.FileAssetProvider/Gallery195160/gallery_934701_771023_195160/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Gallery195160_Content> controller;
    private Gallery195160_Content activity;

    @Before
    public void setUp() {
        // Runs each task on the calling thread, so a page's ImageLoadTask decodes and sets its
        // photo before the page's view is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // index_position 2 makes the third photo, Lagoon, the current page.
        open(new Intent(app, Gallery195160_Content.class).putExtra("index_position", 2));
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(Gallery195160_Content.class, intent).setup();
        activity = controller.get();
        // Idling runs the pager's queued fragment work, so the current page and its neighbours
        // have views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        // Only positions the pager has made have a fragment with a view here.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private String text(int position, int id) {
        return ((TextView) page(position).findViewById(id)).getText().toString();
    }

    private Uri sharedStream() {
        // Share starts a chooser; the wrapped send intent carries the photo's content Uri as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void pagesThroughThePhotosFromTheIntentIndex() {
        assertEquals(4, activity.pagerAdapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        // The page margin is 16dp in pixels, rounded, so a density of 1.5 gives 24.
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), activity.pager.getPageMargin());
        assertTrue(activity.pagerAdapter.fragmentRefs.get(2).get() instanceof PhotoViewerFragment);
        assertEquals("Lagoon", text(2, R.id.title));
        assertEquals("Still blue water.", text(2, R.id.caption));
        assertNotNull(((android.widget.ImageView) page(2).findViewById(R.id.photo)).getDrawable());

        activity.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunset", text(3, R.id.title));

        // Without the index extra the screen opens at position 0.
        open(new Intent(app, Gallery195160_Content.class));
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Coral", text(0, R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        // Only the current page fades its caption; the neighbour, page 3, is hidden without an
        // animation.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        View current = page(2).findViewById(R.id.caption);
        View next = page(3).findViewById(R.id.caption);
        assertEquals(View.GONE, current.getVisibility());
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, next.getVisibility());
        assertNull(next.getAnimation());

        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(2).findViewById(R.id.caption).getVisibility());
        // Page 0 is made only after this jump, and it still shows the state set before recreation.
        activity.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void captionItemIsRemovedWhenCaptionsAreOffByDefault() {
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.captions));
        controller = Robolectric.buildActivity(Gallery195160_Content.class);
        // buildActivity only constructs the screen, so the field set here is read when setup
        // creates it; with captions off by default, the captions item is removed.
        ReflectionHelpers.setField(controller.get(), "captionsDefault", false);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.captions));
    }

    @Test
    public void shareItemAndContextMenuShareTheCurrentPhoto() {
        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.share);
        assertTrue(share.isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertEquals(PROVIDER + "lagoon.jpg", sharedStream().toString());

        // Under Robolectric the context menu appears as a dialog whose list holds Set as wallpaper
        // at 0 and Share at 1.
        page(2).findViewById(R.id.photo).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        MenuItem contextShare = (MenuItem) menu.getListView().getAdapter().getItem(1);
        assertEquals("Share", contextShare.getTitle().toString());
        assertTrue(activity.onContextItemSelected(contextShare));
        assertEquals(PROVIDER + "lagoon.jpg", sharedStream().toString());
    }

    @Test
    public void wallpaperFromBothMenusNeedsTheStoragePermission() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blue Wallpapers");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Request code 2 asks for write access to storage; a denial saves no file.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // Clears the queue, so started intents are only those from the saves below.
        shadowOf(app).clearNextStartedActivities();
        // A fake media provider under the media authority records each inserted path in rows and
        // each cursor it returns in cursors.
        Gallery195160Test.MediaRows media = Robolectric.setupContentProvider(Gallery195160Test.MediaRows.class, "media");
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), media.rows.get(0));

        page(2).findViewById(R.id.photo).performLongClick();
        MenuItem wallpaper = (MenuItem) ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertTrue(activity.onContextItemSelected(wallpaper));
        // wallpaper.jpg already exists, so the second save takes the next free name,
        // wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        Intent attach = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(2, media.cursors.size());
        // Every cursor the screen queried from the media provider must be closed by now.
        for (Cursor cursor : media.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void detailStyleIsPinnedAndUpLeadsToTheParent() {
        TypedValue overlay = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
        // The detail style applied before super.onCreate turns off the action bar overlay and sets
        // the detail background.
        assertEquals(0, overlay.data);
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(app.getColor(R.color.detail_background), background.data);

        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up starts the first existing parent class with CLEAR_TOP and finishes this screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(Custompage883359.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void glideStartsWithTheModuleOfTheManifest() {
        // Glide reads its module from the manifest, and that module sets ARGB_8888 decoding.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(Glide.get(app), "decodeFormat"));
    }
}
