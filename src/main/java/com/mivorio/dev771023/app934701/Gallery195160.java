/*
 * Shows the photos bundled as app assets in a grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set the photo as wallpaper or share it. A
 * tap goes from PhotoViewHolder.onClick to openPhoto. A long press builds menu items whose item id
 * is the adapter position and whose group id picks the action, and onContextItemSelected reads
 * both back. The wallpaper action checks the storage permission first; selectedPosition carries
 * the chosen index across that asynchronous request into setAsWallpaper. wallpaperPending is
 * shared between setAsWallpaper and WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev771023.app934701;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery195160 extends MivorioActivity
        implements ItemClickListener {
    /**
     * Read by PhotoViewHolder to decide whether a share item is added to the long-press menu, and
     * by onContextItemSelected before sharing.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once when the class loads. It decides whether the wallpaper menu item exists and
     * whether setAsWallpaper does anything at all.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperUnsupported();
    /**
     * Shared by every instance; isParentReachable asks it whether the current theme is the
     * material one.
     */
    private static MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();
    PhotoAdapter adapter;
    /**
     * Set to 2 before the rationale dialog is shown, so the dialog's OK button requests with the
     * same code that onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in on first creation.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * True only while a direct WallpaperManager write started here awaits the system's
     * wallpaper-changed broadcast. An IO failure clears it, and so does WallpaperReceiver once it
     * shows its toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Side length in pixels of each square thumbnail, worked out from the display size in
     * onCreate.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid and its spacing decoration in onCreate, 0 or any other value a plain
     * list.
     */
    private int layoutMode = 1;
    /**
     * Adapter position chosen from the context menu, kept here because the permission result
     * arrives later in a separate callback.
     */
    private int selectedPosition;

    /**
     * Exports the photo stored as an asset to a local file.
     *
     * @param index     The index of the currently selected photo.  The index is used to get the relative path of the asset representing the photo.
     * @param forWallpaper If true, the exported file will have a filename appropriate for setting the photo as a wallpaper
     * @return The full path to the photo on device
     */
    private Uri exportPhotoToUri(int index, boolean forWallpaper) {
        // An empty entry in the photo array yields an empty path, and nothing is exported.
        String photoPath = getAssetPath(index);

        if (photoPath == "") {
            return null;
        }

        Uri result = null;

        Uri u = Uri.parse(photoPath);
        if (u != null) {
            String filename = u.getLastPathSegment();
            // The extension keeps its dot, e.g. "sea.png" gives ".png".
            String ext = filename.substring(filename.lastIndexOf("."));

            // For wallpaper the base name is replaced but the extension kept, so "sea.png" is
            // saved as "wallpaper.png", or "wallpaper1.png" if that already exists.
            if (forWallpaper) {
                if (filename != null && !"".equals(filename)) {
                    ext = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                } else {
                    filename = "wallpaper";
                    ext = ".jpg";
                }
            } else {
                if (filename != null && !"".equals(filename)) {
                    filename = filename;
                } else {
                    filename = "image";
                    ext = ".jpg";
                }
            }

            File folder;

            // From API 8 the public Pictures directory comes from the platform; older devices
            // build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Blue Wallpapers");
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Blue Wallpapers");
            }
            // Created when missing so the copy below has a parent directory to write into.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String folderPath = folder.getAbsolutePath();
            if (folderPath != null) {
                folderPath = uniqueFileUri(folderPath, filename, ext);
            }
            if (folderPath != null) {
                result = Uri.parse(folderPath);
                File file = null;
                if (result != null) {
                    file = new File(result.getPath());
                }
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws and is caught below, where a partial copy is deleted.
                        // The URI is then still returned, so callers check file.exists().
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyStream(fd, file);

                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps. setAsWallpaper inserts a MediaStore row itself when the scan has
                        // not indexed it yet.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileUri(String directory, String filename, String ext) {
        String f = filename + ext;
        File file = new File(directory, f);
        int count = 0;
        while (file.exists()) {
            count++;
            f = filename + count + ext;
            file = new File(directory, f);
        }
        return "file://" + directory + File.separator + f;
    }

    /**
     * Copies the asset into the target file in 8 KB chunks. An IO error is logged and rethrown so
     * the caller can delete the partial file, and the finally block closes both streams whether or
     * not the copy succeeded.
     */
    private static void copyStream(AssetFileDescriptor source, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[1024 * 8];
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to a relative asset path using the photo-files string array. The
     * adapter draws thumbnails from a separate array at the same position, so the code relies on
     * entry n of both arrays naming the same photo. An empty entry gives "".
     */
    private String getAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery195160_photo_files);
        String photoPath = "";
        if (photoFiles[index] != "") {
            photoPath = "Gallery195160/gallery_934701_771023_195160/" + photoFiles[index];
        }

        return photoPath;
    }

    /**
     * Applies the photo at index as wallpaper by one of two routes. Old devices without set-as
     * support stream the asset straight into WallpaperManager. Otherwise the asset is exported to
     * a file, given a MediaStore content URI and offered through a "set as" chooser.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        // Pre-Gingerbread devices without set-as support have no chooser route, so the asset bytes
        // go directly to the system wallpaper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !StorageHelper.supportsSetAs()) {
            String path = getAssetPath(index);
            if (path != "") {
                try {
                    // Raised before the write so that the wallpaper-changed broadcast it triggers
                    // produces the success toast.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (!wallpaperEnabled) {
            return;
        }

        String path = getAssetPath(index);
        if (path != "") {
            // wallpaperEnabled is always true at this point, so the export uses the "wallpaper"
            // file name.
            Uri uri = exportPhotoToUri(index, wallpaperEnabled);
            File file = new File(uri.getPath());
            String filePath = file.getAbsolutePath();
            // Looks for a MediaStore row whose DATA column matches the exported file's absolute
            // path, so an already scanned file is reused rather than inserted twice.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Turns the row id into a content URI, e.g. id 42 gives the images media URI
                // ending in "/42".
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
            }
            if (cursor != null) {
                cursor.close();
            }

            if (uri != null) {
                // ACTION_ATTACH_DATA lists the apps that can use an image, such as wallpaper
                // pickers. The URI grants let the chosen app read the content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent finalIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Needed because the chooser is started with flags suitable for launching outside
                // the current task.
                finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(finalIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    if (StorageHelper.hasFallback()) {
                        StorageHelper.showFallback(this);
                        return;
                    }

                    try {
                        if (path != "") {
                            try {
                                wallpaperPending = true;
                                InputStream inputStream = getResources().getAssets().open(path);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                try {
                                    wallpaperManager.setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioException) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException nullPointerException) {
                        // not much we can do in this case
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int index) {
        try {
            Class<?> clz = Class.forName("com.mivorio.dev771023.app934701.Gallery195160_Content");
            Intent intent = new Intent(Gallery195160.this, clz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(Gallery195160.this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Gives the screen title used for analytics.
        return getString(R.string.Gallery195160_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities this screen can navigate up to, read from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to a parent is offered only when the current theme is the material one.
        return parentChecker.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id was set to the adapter position in onCreateContextMenu. NO_POSITION goes to
        // the default handling.
        final int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 leaves the
        // switch and also returns true.
        switch (item.getGroupId()) {
            case 2:
                break;
            case 1: // wallpaper
                if (wallpaperEnabled) {
                    // The same request code 2 is what onRequestPermissionsResult checks before
                    // continuing with selectedPosition.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // The rationale dialog is shown when the user has already denied the
                        // permission once. OK asks again and Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionRationale = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery195160.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(permissionRationale)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is applied at once.
                        setAsWallpaper(selectedPosition);
                    }
                }
                // The event counts as consumed even when the wallpaper action is disabled.
                return true;
            case 3: // share
                if (shareEnabled) {
                    Intent intent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
                    if (intent != null) {
                        intent.setType("image/jpeg");
                        String path = getAssetPath(position);
                        if (path != "") {
                            // The photo is shared through the app's asset provider with the
                            // relative asset path appended, so no file copy is needed; the
                            // receiving app reads the bytes through that content URI.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev771023.app934701.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy; the receiver turns a pending direct
        // wallpaper write into a success toast.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery195160_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The item is first sized to a third of the shorter side, the column count is rounded
            // up, and the item is then shrunk to fill the width. On 1920x1080: min(640, 360) =
            // 360, 1920/360 = 5, 5 < 5.33 gives 6 columns, and itemSize = 1920/6 = 320. On
            // 1080x1920 it stays at 3 columns of 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth()/ itemSize;
            if (columnCount < (double)display.getWidth()/itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // layoutMode is 1, so the grid branch is taken, and spacing is added
            // only for the grid.
            switch (layoutMode) {
                case 1: // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0: // List
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the computed size so each cell is a square of itemSize pixels.
            adapter = new PhotoAdapter(this,itemSize, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);
        // Ads are requested when the screen is created, and again when the base class reports a
        // delayed ad load.
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 2 comes from the wallpaper menu action. A denied or cancelled request does
        // nothing, and other codes go to the base class.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout holding the recycler view that onCreate looks up. onCreate skips
        // grid setup if that view is missing.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Feeds the grid from the thumbnail asset array. Each cell is an inflated entry whose image is
     * loaded through the shared ImageLoader at the square size given by the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesArrayId;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        private ItemClickListener itemListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            this.photoFilesArrayId = R.array.Gallery195160_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // Read once. Its length is the item count, and its entries give the thumbnail asset
            // paths by position.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, itemListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view is tagged with the asset path before loading. When the loader returns a
            // cached drawable at once, it is shown and the tag cleared; otherwise the image is
            // left to loadTask, which holds the same view and path.
            PhotoViewHolder item = (PhotoViewHolder) holder;
            if (item != null && item.thumbnail != null) {
                String photoFile = "Gallery195160/gallery_934701_771023_195160/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(item.thumbnail, photoFile);
                item.thumbnail.setTag(photoFile);
                BitmapDrawable bmap = imageLoader.load(photoFile, loadTask);
                if (bmap != null) {
                    item.thumbnail.setImageDrawable(bmap);
                    item.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v
                        .findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail into a square of the size computed by the activity.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                // The position can be RecyclerView.NO_POSITION (-1) while the adapter is updating;
                // it is passed on unchanged.
                int index = getAdapterPosition();
                if (clickListener != null) {
                    clickListener.openPhoto(index);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id and the action becomes the group id, which is
                // how onContextItemSelected knows both the photo and the action. A NO_POSITION id
                // there goes to the default handling.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Not a static class, so it can read and clear the activity's wallpaperPending. The toast
     * appears only after this screen's own direct WallpaperManager write; wallpaper changes made
     * through the chooser route or by other apps leave the flag false and show nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
