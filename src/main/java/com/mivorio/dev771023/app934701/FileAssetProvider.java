package com.mivorio.dev771023.app934701;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file provider that transparently proxies access to files in app assets folder.
 */
public class FileAssetProvider extends ContentProvider {
  private AssetManager assetManager;

  private static String buildOpenErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // Every Uri reports JPEG whatever the asset holds, matching the type query returns.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // The leading slash is cut from the path, so a Uri path of /cover.jpg names the asset
    // cover.jpg.
    String filename;

    // make sure we got valid Uri
    if ((filename = uri.getPath().substring(1)) == null) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    // openFd works only for assets stored uncompressed in the APK; a compressed asset throws
    // IOException and is reported as not found.
    try {
      // open file = asset with given name
      return assetManager.openFd(filename);
    }
    catch (IOException e) {
      // couldn't open asset
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }
  }

  /**
   * Ignores mimeTypeFilter and opts and serves the same asset as openAssetFile.
   */
  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
      throws FileNotFoundException {
    String filename;
    
    // make sure we got valid Uri
    if ((filename = uri.getPath().substring(1)) == null) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    try {
      // open file = asset with given name
      return assetManager.openFd(filename);
    }
    catch (IOException e) {
      // couldn't open asset
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    MatrixCursor cursor;
    long fileSize = 0;
    String filename;

    // make sure we got valid Uri
    if ((filename = uri.getPath().substring(1)) != null) {
      try {
        AssetFileDescriptor fd;

        // get file size
        if ((fd = assetManager.openFd(filename)) != null) {
          // The descriptor is opened only to read its length, so it is closed right away.
          fileSize = fd.getLength();

          try {
            // close file
            fd.close();
          }
          catch (IOException e) {
          }
        }
      }
      catch (IOException e) {
      }
    }

    // Zero means the asset could not be opened or is empty; either way the SIZE column is left out
    // rather than reported as 0.
    if (fileSize == 0) {
      // build standard projection
      cursor = new MatrixCursor(new String[]{
          MediaStore.Files.FileColumns.DISPLAY_NAME,
          MediaStore.Files.FileColumns.MIME_TYPE,
          MediaStore.Files.FileColumns.DATA});

      // add data; the DATA field holds the file name
      cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
    }
    else {
      // build standard projection
      cursor = new MatrixCursor(new String[]{
          MediaStore.Files.FileColumns.DISPLAY_NAME,
          MediaStore.Files.FileColumns.SIZE,
          MediaStore.Files.FileColumns.MIME_TYPE,
          MediaStore.Files.FileColumns.DATA});

      // add data; the DATA field holds the file name
      cursor.addRow(new Object[]{
          uri.getLastPathSegment(),
          fileSize,
          "image/jpeg",
          uri.getLastPathSegment()});
    }

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
