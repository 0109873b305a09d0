/*
 * Robolectric tests for the gallery activity. Each test builds the activity fresh, with the image
 * loader singleton cleared and AsyncTasks run inline. The tests then drive it through taps,
 * long-press context menus and permission callbacks. They check the intents it starts, the
 * provider's answers, the files it writes, the wallpaper it sets and the toasts it shows. A nested
 * provider, registered under the MediaStore authority, records inserted file paths, so the
 * wallpaper flow can be traced to the content URIs it yields. Tests share only the activity field
 * and the asset folder prefix.
 */
package com.mivorio.dev771023.app934701;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery195160Test {
    /**
     * Asset folder prefix for every photo path the tests read; both asset reads and provider URIs
     * are built on it.
     */
    private static final String DIR = "Gallery195160/gallery_934701_771023_195160/";
    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery195160 activity;

    @Before
    public void setUp() {
        // Clearing the static loader instance keeps bitmaps cached by an earlier test out of this
        // one.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        // With Runnable::run as the executor, every AsyncTask body runs on the calling thread, so
        // idle() only has to drain what was posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Gallery195160.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs all tasks queued on the paused main looper, so posted results and delivered
        // broadcasts happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tile(int position) {
        // Expects the holder for this position to be laid out; otherwise the lookup gives null and
        // this throws a NullPointerException.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private MenuItem contextMenuItem(int position, int index) {
        // The long press shows the context menu as a dialog, and index picks a row of its list
        // adapter, whose items are MenuItems.
        tile(position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        return (MenuItem) menu.getListView().getAdapter().getItem(index);
    }

    private static byte[] asset(String path) throws Exception {
        // Reads a whole asset as bytes, so tests can compare it with what the app shows, copies or
        // serves.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gridShowsATileAPhotoSizedToTheScreen() throws Exception {
        assertTrue(activity.recyclerView instanceof DetachingRecyclerView);
        assertEquals(4, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        ImageView thumbnail = (ImageView) tile(2).findViewById(R.id.thumbnail);
        assertEquals(360, thumbnail.getLayoutParams().width);
        assertEquals(1, activity.recyclerView.getItemDecorationCount());
        // The drawable must be a BitmapDrawable exactly when the asset has bytes, and the tag is
        // expected to be null once loading has finished.
        assertEquals(asset(DIR + "lagoon.jpg").length > 0, thumbnail.getDrawable() instanceof BitmapDrawable);
        assertNull(thumbnail.getTag());
    }

    @Test
    public void thumbnailsComeFromTheCacheOrOnlyToATileStillWaiting() {
        // Reset again, because the grid built in setUp already loaded coral.jpg; without this the
        // first load below would not return null.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader loader = ImageLoader.getInstance(app);
        ImageView moved = new ImageView(app);
        moved.setTag(DIR + "coral.jpg");
        // The first load returns null because the bitmap is not cached yet.
        assertNull(loader.load(DIR + "coral.jpg", new ImageLoadTask(moved, DIR + "coral.jpg")));
        // Re-tagging stands for the tile being reused for meadow.jpg before the posted coral.jpg
        // result is delivered.
        moved.setTag(DIR + "meadow.jpg");
        idle();
        assertNull(moved.getDrawable());

        ImageView again = new ImageView(app);
        // A second load of the same path now returns the cached result directly.
        assertNotNull(loader.load(DIR + "coral.jpg", new ImageLoadTask(again, DIR + "coral.jpg")));
    }

    @Test
    public void tapOpensThePhotoAtItsIndex() {
        // The tapped position, here 2, must arrive as the index_position extra of the started
        // content activity.
        tile(2).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Gallery195160_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        // Tile 1's menu, titled Photo, has exactly two rows; the wallpaper row carries item id 1.
        MenuItem wallpaper = contextMenuItem(1, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getItemId());
        assertEquals("Share", contextMenuItem(1, 1).getTitle().toString());
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() throws Exception {
        // Share wraps an ACTION_SEND in a chooser whose stream is a content URI: the provider
        // authority followed by the asset path.
        assertTrue(activity.onContextItemSelected(contextMenuItem(3, 1)));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev771023.app934701.provider.FileAssetProvider/" + DIR + "sunset.jpg", stream.toString());

        byte[] bytes = asset(DIR + "sunset.jpg");
        // Querying that URI must report the file name, the asset's byte length as SIZE, and the
        // JPEG MIME type.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("sunset.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(stream, "r");
             InputStream in = fd.createInputStream()) {
            // Opening the same URI must return the asset's bytes unchanged.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void providerRefusesAnUnknownAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev771023.app934701.provider.FileAssetProvider/missing.jpg");
        // For an unknown asset the cursor has no SIZE column at all.
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening it fails with FileNotFoundException, and the message carries the URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperAsksForStorageThenOffersACopyToSetAs() throws Exception {
        // The wallpaper item first only requests storage permission, with request code 2; nothing
        // is copied until the grant callback runs.
        assertTrue(activity.onContextItemSelected(contextMenuItem(1, 0)));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops intents started so far, so the next started activity is the set-as chooser.
        shadowOf(app).clearNextStartedActivities();
        // Stands in for MediaStore, so the app's lookups by _data path and its inserts are
        // recorded in rows.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blue Wallpapers");
        // Registering this path as row 1 means the first copy is found by query rather than
        // inserted.
        media.rows.add(new File(folder, "wallpaper.jpg").getAbsolutePath());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is invoked directly, with the same request code 2, after the shadow
        // grant.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(DIR + "meadow.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // ACTION_ATTACH_DATA points at MediaStore row 1, the id found for wallpaper.jpg.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getDataString());

        // With permission already granted, a second request copies at once without asking again.
        activity.onContextItemSelected(contextMenuItem(0, 0));
        File copy = new File(folder, "wallpaper1.jpg");
        // This copy lands in wallpaper1.jpg, which has no row yet, so it is inserted as the second
        // row and gets id 2.
        assertArrayEquals(asset(DIR + "coral.jpg"), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), media.rows.get(1));
        attach = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", attach.getDataString());
    }

    /**
     * MediaStore rows by _data; Robolectric's own media provider refuses the _data column.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Stored file paths; a row's id is its list index plus one, so the first path has id 1.
         */
        final List<String> rows = new ArrayList<>();
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only args[0] is read, as the _data value to match, so selection args must be
            // non-null; a match yields one _ID row, and no match yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (rows.contains(args[0])) {
                cursor.addRow(new Object[]{rows.indexOf(args[0]) + 1});
            }
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned id is the new list size, matching the index-plus-one ids that query
            // reports; a second path gives .../2.
            rows.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetHereAndToastedOnce() throws Exception {
        // checkActivities(true) makes starting an intent with no matching activity fail, so the
        // set-as intent cannot be resolved here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // A change broadcast before any wallpaper request must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertNull(ShadowToast.getLatestToast());

        activity.onContextItemSelected(contextMenuItem(2, 0));
        // With no set-as app, the wallpaper is set directly through WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // Two change broadcasts after one request still give exactly one success toast.
        assertEquals(1, ShadowToast.shownToastCount());

        ComponentName picker = new ComponentName("system", "system.WallpaperPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        // Once a picker handles ACTION_SET_WALLPAPER with the default category, the same menu item
        // starts that picker instead.
        activity.onContextItemSelected(contextMenuItem(2, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() {
        RecyclerView recycler = activity.recyclerView;
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from its parent must clear its adapter.
        assertNull(recycler.getAdapter());
    }
}
