/*
 * Gives read-only access to files packed in the app's assets, using the URI path without its
 * leading slash as the asset name. Open requests return an AssetFileDescriptor from
 * AssetManager.openFd, and query builds a one-row cursor with name, size when known, a fixed JPEG
 * type and the last path segment as data. Insert, update and delete change nothing. onCreate must
 * run first so the AssetManager is set.
 */
package com.mivorio.dev667726.app681202;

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
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

// Serves files from the app's assets through content URIs
public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate and used by the open and query methods.
   */
  private AssetManager assets;

  private static String errorMessage(Uri uri) {
    // Built from a string resource with the URI as format argument, through the application
    // instance since this method is static.
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,uri);
  }

  // we don't support this
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  public String getType(Uri uri) {
    // Every URI is reported as JPEG, whatever its extension.
    return "image/jpeg";
  }

  // we don't support this
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  // save pointer to asset manager instance
  public boolean onCreate() {
    assets = getContext().getAssets();
    return true;
  }

  // open the asset named by the URI path
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // Drops the leading slash, so a path of /photos/a.jpg opens the asset photos/a.jpg.
    String filename = uri.getPath().substring(1);

    if(filename == null) {
      throw new FileNotFoundException(errorMessage(uri));
    }

    try {
      // openFd works only for assets stored uncompressed; any IOException is reported as
      // FileNotFoundException.
      return assets.openFd(filename);
    } catch(IOException e) {
      throw new FileNotFoundException(errorMessage(uri));
    }
  }

  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // Returns null; reading goes through the asset descriptor methods instead.
    return null;
  }

  // open the asset named by the URI path
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    // mimeTypeFilter and opts are ignored; the lookup matches openAssetFile.
    String filename = uri.getPath().substring(1);

    if(filename == null) {
      throw new FileNotFoundException(errorMessage(uri));
    }

    try {
      return assets.openFd(filename);
    } catch(IOException e) {
      throw new FileNotFoundException(errorMessage(uri));
    }
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String filename = uri.getPath().substring(1);
    // Stays 0 when the asset cannot be opened.
    long size = 0;

    if(filename != null) {
      AssetFileDescriptor afd = null;
      try {
        afd = assets.openFd(filename);
        if (afd != null)
          size = afd.getLength();
      } catch (IOException e) {
      }

      // The descriptor is opened only to read its length; close errors are ignored.
      try {
        if (afd != null)
          afd.close();
      } catch (IOException e) {
      }
    }

    // The size column is left out when size is 0; the column arrays and the row arrays below must
    // keep the same order and length.
    MatrixCursor cursor = new MatrixCursor(
            size == 0 ?
                    new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                    new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
    );

    //add a row of data
    cursor.addRow(
            size == 0 ?
                    new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                    new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()}
    );

    // Projection, selection and sort order are ignored; the cursor always has one row.
    return cursor;
  }

  // we don't support this
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
