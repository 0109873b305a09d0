/*
 * Shows the bundled gallery photos in a swipeable pager, one viewer fragment per photo, and offers
 * sharing the current photo or setting it as wallpaper from the options and context menus. The
 * adapter builds each fragment from three parallel string arrays (files, titles, captions) and
 * keeps weak references to the live fragments. The activity uses those references, and the pager
 * callbacks, to keep every visible page in step with a single caption on/off flag. Setting a
 * wallpaper first checks the external-storage write permission, possibly through a rationale
 * dialog and onRequestPermissionsResult. It then either streams the asset straight to
 * WallpaperManager, or copies it to public Pictures storage, registers it with MediaStore and
 * offers an ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast after a direct wallpaper set.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery195160_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
  PhotoPagerAdapter pagerAdapter;

  int currentIndex = -1;

  PhotoViewPager pager;

  /**
   * When true, onCreate jumps the pager to the page given by the launching intent's
   * "index_position" extra.
   */
  private boolean applyIntentIndex = true;

  /**
   * Shared by every instance of this activity; isParentReachable asks it whether the material
   * theme is active.
   */
  private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

  /**
   * Off on devices that DeviceSupport reports as unsupported; this hides the wallpaper menu
   * entries and makes applyWallpaper do nothing.
   */
  private boolean wallpaperEnabled = !DeviceSupport.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  /**
   * Gives the starting caption state, and when false the captions toggle is removed from the
   * options menu.
   */
  private boolean captionsDefault = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream call, so the receiver only toasts for
   * wallpaper changes this activity started; cleared on failure or after the toast.
   */
  private boolean wallpaperPending = false;
  /**
   * One caption state shared by all pages; it is saved and restored under the "CaptionState" key.
   */
  private boolean captionsVisible = captionsDefault;

  private ImageLoader imageLoader = null;

  /**
   * Set to 2 before a rationale dialog can use it, matching the case handled in
   * onRequestPermissionsResult.
   */
  private int permissionRequestCode;

  /**
   * Listens for ACTION_WALLPAPER_CHANGED and reports success only while a direct set is pending,
   * then clears the flag so later changes stay silent.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery195160_activity_title);
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  private Uri saveWallpaperImage(int index, boolean copyForWallpaper)
  {
    String photoAssetPath = getPhotoAssetPath(index);
    Uri fileUri = null;
    File newImageFile = null;
    if (photoAssetPath != "") {

      Uri assetFile = Uri.parse(photoAssetPath);
      if (assetFile != null) {

        String fileName = assetFile.getLastPathSegment();
        // The extension keeps its dot, e.g. ".png" from "sea.png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        String fileBaseName;
        if (copyForWallpaper)
        {
          fileBaseName = "wallpaper";

          if ((fileName != null) && !"".equals(fileName))
          {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
          }
          else
          {
            fileExtension = ".jpg";
          }
        }
        else
        {
          // Without copyForWallpaper the whole asset file name, extension included, becomes the
          // base name.
          fileBaseName = fileName;

          if ((fileName == null) || "".equals(fileName))
          {
            fileBaseName = "image";
            fileExtension = ".jpg";
          }
        }

        File wallpaperDirectory;

        // From FROYO on, the public Pictures directory comes from the platform API; older builds
        // assemble the same path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Blue Wallpapers");
        } else {
          wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Blue Wallpapers");
        }

        // Make sure the path directory exists.
        if (!wallpaperDirectory.exists()) {
          // Make it, if it doesn't exist
          wallpaperDirectory.mkdirs();
        }

        String outputDirectory = wallpaperDirectory.getAbsolutePath();
        // Pick a file name in that folder that is not taken yet
        String fileUrl = outputDirectory;
        if (fileUrl != null) {
          fileUrl = uniqueFileUri(outputDirectory, fileBaseName, fileExtension);
        }
        if (fileUrl != null) {
          fileUri = Uri.parse(fileUrl);
          if (fileUri != null) {
            newImageFile = new File(fileUri.getPath());
          }
        }
        if (newImageFile != null) {
          // If the copy fails the partly written file is removed, while fileUri is still returned
          // to the caller.
          try {
            final AssetManager assets = getResources().getAssets();
            final AssetFileDescriptor openFd = assets.openFd(photoAssetPath);
            copyAssetToFile(openFd, newImageFile);

            // Asks the media scanner to index the new file so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          } catch (IOException e) {
            e.printStackTrace();
            newImageFile.delete();
          }
        }
      }
    }

    return fileUri;
  }

  private static String uniqueFileUri(String folder, String prefix, String ext) {
    String filename = prefix + ext;
    File destFile = new File(folder, filename);
    int i = 0;
    while (destFile.exists()) {
      i++;
      filename = prefix + i + ext;
      destFile = new File(folder, filename);
    }
    return "file://" + folder + File.separator + filename;
  }

  /**
   * Always targets the pager's current page. With the permission already held it applies at once;
   * otherwise the grant arrives in onRequestPermissionsResult, which applies the then-current
   * page.
   */
  private void setWallpaperWithPermission() {
    permissionRequestCode = 2;
    int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest
            .permission.WRITE_EXTERNAL_STORAGE);
    if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
      // The OK button of the rationale dialog sends the request with permissionRequestCode; Cancel
      // closes the dialog without asking.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        String permissionRationaleMsg = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener onAcceptPermissionRationale = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery195160_Content.this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
          }
        };
        new AlertDialog.Builder(this)
                .setMessage(permissionRationaleMsg)
                .setPositiveButton(android.R.string.ok, onAcceptPermissionRationale)
                .setNegativeButton(android.R.string.cancel, onAcceptPermissionRationale)
                .create().show();

      } else {
        // Uses the same request code 2 that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);
      }
    } else {
      // Permission has already been granted
      applyWallpaper(pager.getCurrentItem());
    }
  }

  /**
   * Takes one of two paths. Before GINGERBREAD, and without set-as support, it streams the asset
   * straight into WallpaperManager. Otherwise it copies the image to storage, finds or creates its
   * MediaStore row, and lets the user pick a "set as" handler.
   */
  private void applyWallpaper(int index)
  {
    if (wallpaperEnabled)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !StorageHelper.supportsSetAs())
      {
        String imagePath = getPhotoAssetPath(index);

        if (imagePath != "")
        {
          try
          {
            // Raised before setStream so the wallpaper-changed broadcast that setStream causes
            // produces the success toast.
            wallpaperPending = true;
            InputStream ins = getResources().getAssets().open(imagePath);
            try
            {
              WallpaperManager.getInstance(this).setStream(ins);
            }
            finally
            {
              ins.close();
            }

            getActivityTitleForAnalytics();
          }
          catch (IOException ex)
          {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else if (wallpaperEnabled)
      {
        String imagePath = getPhotoAssetPath(index);

        if (imagePath != "") {
          // wallpaperEnabled is true on this path, so the copy is always named wallpaper,
          // wallpaper1 and so on.
          Uri fileUri = saveWallpaperImage(index, wallpaperEnabled);

          File newImageFile = new File(fileUri.getPath());
          String filePath = newImageFile.getAbsolutePath();

          // Looks up an existing MediaStore image row whose DATA column equals the copied file's
          // absolute path.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // URI
                  new String[]{MediaStore.MediaColumns._ID}, // SELECT
                  MediaStore.MediaColumns.DATA + "=? ", // WHERE
                  new String[]{filePath}, // ARGS
                  null); // ORDER

          Uri resultUri = null;
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (newImageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            resultUri = getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }
          if (resultUri != null)
          {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(resultUri, "image/*");
            intent.putExtra("mimeType", "image/*");

            // Lets the chosen app read and write the content Uri it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try
            {
              startActivity(chooserIntent);
            }
            catch (ActivityNotFoundException ex) {
              if (StorageHelper.hasFallback()) {
                StorageHelper.showFallback(this);
              } else {
                try {
                  if (imagePath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream ins = getResources().getAssets().open(imagePath);
                      try {
                        WallpaperManager.getInstance(this).setStream(ins);
                      } finally {
                        ins.close();
                      }

                      getActivityTitleForAnalytics();
                    } catch (IOException ex2) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException npe) {
                  // Ignored: the wallpaper is simply not set.
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Streams the asset into destFile in 8 KB chunks through buffered streams and closes both
   * streams in finally. Any IOException is logged and rethrown so the caller can delete the
   * partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] data = new byte[8192];
      int count;

      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));

      while ((count = in.read(data)) != -1) {
        out.write(data, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private Intent createShareIntent(int index)
  {
    Intent shareIntent = null;
    if (shareEnabled)
    {
      String photoAssetPath = getPhotoAssetPath(index);
      if (photoAssetPath != "")
      {
        Intent baseShareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is image/jpeg whatever the asset's extension.
        baseShareIntent.setType("image/jpeg");
        baseShareIntent
          .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev771023.app934701.provider.FileAssetProvider/" + photoAssetPath));

        shareIntent = baseShareIntent;
      }

      if (shareIntent != null)
      {
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }

    return shareIntent;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery195160_activity_title);

    // A saved bundle wins over captionsDefault; a bundle without the key yields true.
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

    imageLoader = ImageLoader.getInstance(this);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Must stay paired with the unregisterReceiver call in onDestroy.
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of 2.0.
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);
    pager.setAdapter(pagerAdapter);
    // Page callbacks keep caption state in step while the user swipes.
    pager.setOnPageChangeListener(this);

    if (applyIntentIndex)
    {
      Bundle extras = getIntent().getExtras();

      int index = -1;
      if (extras != null)
      {
        // -1 means no usable extra, and the pager stays on page 0.
        index = extras.getInt("index_position", -1);
      }

      if (index != -1)
      {
        // Jumps without animation so the chosen photo shows immediately.
        pager.setCurrentItem(index, false);
      }
    }

    findViewById(R.id.contentAdLayout);
    AdManager.loadAds();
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
    // Balances the registerReceiver call made in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    if (outState != null) {
      // Read back in onCreate and onRestoreInstanceState under the same key.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Uses menu group ids as actions: group 1 for wallpaper and group 3 for share, which
   * onContextItemSelected dispatches on.
   */
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled)
    {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if (shareEnabled)
    {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /**
   * Group 2 is consumed with no action; any other group, or an index of -1, falls through to the
   * superclass.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int index = pager.getCurrentItem();

    if (index != -1)
    {
      switch (item.getGroupId())
      {
        case 1:
          if (wallpaperEnabled)
          {
            setWallpaperWithPermission();
          }
          break;
        case 3:
          if (shareEnabled)
          {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null)
            {
              startActivity(shareIntent);
            }
          }
          break;
        case 2:
          break;
        default:
          return super.onContextItemSelected(item);
      }

      return true;
    } else
    {
      return super.onContextItemSelected(item);
    }
  }

  /**
   * Drops the captions toggle when captionsDefault is false and the wallpaper item when
   * unsupported. The share item is added in code and always shown in the action bar.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null)
    {
      if (!captionsDefault)
      {
        menu.removeItem(R.id.captions);
      }

      if (!wallpaperEnabled)
      {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if (shareEnabled)
    {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

      if (shareItem != null)
      {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.share:
        startActivity(createShareIntent(pager.getCurrentItem()));
        return true;
      case R.id.set_as_wallpaper:
        setWallpaperWithPermission();
        return true;
      case R.id.captions:
        // The current page animates its caption change. Every other fragment still held by the
        // adapter switches without animation, and pages built later get the new state from
        // getItem.
        captionsVisible = !captionsVisible;
        int curPagerPos = pager.getCurrentItem();
        updateFragment(curPagerPos, captionsVisible, true);
        for (int pagerPos = 0; pagerPos < pagerAdapter.getCount(); pagerPos++)
        {
          WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(pagerPos);
          // A cleared weak reference yields null, and that page is skipped.
          PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment) fragmentRef.get() : null;
          if ((pagerPos == curPagerPos) || (fragment == null))
          {
            continue;
          }

          fragment.setCaptionVisible(captionsVisible, false);
        }

        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Code 2 covers both permission request paths. A cancelled request gives empty grantResults, and
   * nothing is applied.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaper(pager.getCurrentItem());
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected boolean isParentReachable()
  {
    // The parent screen is reachable only under the material theme.
    return themeChecker.isTheme(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /**
   * Ignores positions outside the adapter, such as position + 1 on the last page during a scroll.
   * instantiateItem returns the existing fragment for the position or creates one, and refreshes
   * its weak reference either way.
   */
  private void updateFragment(int pos, boolean captionsVisible, boolean animate)
  {
    if ((pos >= 0) && (pos < pagerAdapter.getCount()))
    {
      PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pos);
      if (f != null)
      {
        f.setCaptionVisible(captionsVisible, animate);
      }
    }
  }

  /**
   * Maps an index to an asset path under the gallery folder, or "" when out of range. For example,
   * index 2 of {"a.jpg","b.jpg","c.jpg"} gives "Gallery195160/gallery_934701_771023_195160/c.jpg".
   */
  private String getPhotoAssetPath(int index)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery195160_photo_files);

    if ((index >= 0) && (index < photoFiles.length) && (photoFiles[index] != ""))
    {
      return "Gallery195160/gallery_934701_771023_195160/" + photoFiles[index];
    }

    return "";
  }

  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }

  /**
   * Replaces the two unpinned detail styles with their pinned counterparts; any other style id
   * passes through unchanged.
   */
  protected int getDetailOverridesResId()
  {
    int overridesResId = super.getDetailOverridesResId();

    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
    {
      overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
    {
      overridesResId = R.style.DetailOverrides_PinnedNoImage;
    }

    return overridesResId;
  }

  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity()
  {
    return true;
  }

  /**
   * While swiping, both the page sliding out and the page sliding in are synced to captionsVisible
   * without animation.
   */
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    updateFragment(position, captionsVisible, false);
    updateFragment(position + 1, captionsVisible, false);
  }

  public final void onPageScrollStateChanged(int state)
  {
  }

  /**
   * Resets the pager's activeView, then syncs the newly selected page's caption state.
   */
  public final void onPageSelected(int position)
  {
    pager.activeView = null;
    updateFragment(position, captionsVisible, false);
  }

  /**
   * Creates fragments on demand. fragmentRefs maps each position to a weak reference to the
   * fragment last instantiated there, so the activity can reach live pages without keeping them in
   * memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);

      // The reference is cleared, not removed, so later lookups for this position get a wrapper
      // whose get() returns null.
      WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
      if (fragmentRef != null)
      {
        fragmentRef.clear();
      }
    }

    @Override
    public final int getCount()
    {
      // The page count is the length of the files array; the titles and captions arrays must be at
      // least as long, because getItem indexes all three by position.
      return getResources().getStringArray(R.array.Gallery195160_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position)
    {
      Resources resources = getResources();
      if (resources != null)
      {
        String[] files = resources.getStringArray(R.array.Gallery195160_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery195160_photo_titles);
        String[] descriptions = resources.getStringArray(R.array.Gallery195160_photo_captions);

        if ((files != null) && (titles != null) && (descriptions != null))
        {
          // Each new fragment receives the current captionsVisible value, so pages created after a
          // toggle already match it.
          return PhotoViewerFragment.newInstance(
            "Gallery195160/gallery_934701_771023_195160/" + files[position],
            titles[position], descriptions[position], captionsVisible, imageLoader);
        }
      }

      return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object fragment = super.instantiateItem(container, position);
      if (fragment != null)
      {
        PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

        // Any older reference for this position is cleared before it is replaced.
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null)
        {
          fragmentRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
      }

      return fragment;
    }
  }
}
