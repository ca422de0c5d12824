/*
 * Checks, through the app's ContentResolver, the content provider that serves assets under its
 * authority. For an existing photo, the stream, display name, size and type must match the asset.
 * A missing path must fail with a FileNotFoundException that names the URI, and its query must
 * yield no size column.
 */
package com.mivorio.dev667726.app681202;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
  private static final String WALNUT = "Gallery107269/gallery_681202_667726_107269/walnut.jpg";
  /**
   * Provider URIs are this prefix plus the asset path, as with WALNUT.
   */
  private static final String AUTHORITY = "content://com.mivorio.dev667726.app681202.provider.FileAssetProvider/";

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @Test
  public void theShareUriGivesTheAssetsBytesNameSizeAndType() throws Exception {
    Uri uri = Uri.parse(AUTHORITY + WALNUT);
    byte[] asset;
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(WALNUT)) {
      // The reference bytes come straight from AssetManager, so the provider's stream must be
      // byte-identical to them.
      asset = in.readAllBytes();
    }
    try (InputStream in = resolver.openInputStream(uri)) {
      assertArrayEquals(asset, in.readAllBytes());
    }
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      // DISPLAY_NAME is only the last segment of the path.
      assertEquals("walnut.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }
    assertEquals("image/jpeg", resolver.getType(uri));
  }

  @Test
  public void aMissingAssetIsNotFoundAndNamed() {
    Uri uri = Uri.parse(AUTHORITY + "Gallery107269/none.jpg");
    try {
      resolver.openInputStream(uri);
      // Reached only if opening the missing asset did not throw.
      fail();
    } catch (FileNotFoundException e) {
      assertEquals("Unable to open " + uri, e.getMessage());
    }
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // A missing asset still yields a cursor, but one without a SIZE column, so getColumnIndex
      // returns -1.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
    }
  }
}
