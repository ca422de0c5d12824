/*
 * Drives the launcher screen, Gallery107269, under Robolectric. startLauncher starts it fresh for
 * each test. The tests then check the grid, taps, the long-press context menu, and the wallpaper
 * and share actions that menu offers. Shadows set up the platform around each case: granted
 * permissions, resolvable activities, a MediaStore cursor, dialogs and toasts. Host helpers press
 * cells and unwrap chooser intents. In the wallpaper and share tests, position 0 stands for
 * oak.jpg.
 */
package com.mivorio.dev667726.app681202;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mivorio.dev667726.app681202.ads.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
  /**
   * The asset behind position 0, which both the wallpaper test and the share test expect.
   */
  private static final String OAK = "Gallery107269/gallery_681202_667726_107269/oak.jpg";

  private Application app;
  private Gallery107269 activity;
  private RecyclerView recycler;

  @Before
  public void startLauncher() {
    app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Confirms that the manifest's launcher is this class before the test builds that class
    // directly.
    assertEquals(Gallery107269.class.getName(), launch.getComponent().getClassName());
    // setup() runs the lifecycle through resume, so the grid is laid out before each test.
    activity = Robolectric.buildActivity(Gallery107269.class, launch).setup().get();
    recycler = activity.findViewById(R.id.recycler);
  }

  @Test
  public void launcherShowsTitleAndOneDecodedPhotoPerCell() throws Exception {
    assertEquals("Wood Gallery", activity.getSupportActionBar().getTitle());
    assertEquals(3, recycler.getChildCount());
    // Waits until the last cell's photo has been delivered before checking every cell.
    Host.idleUntil(() -> thumbnail(2).getDrawable() != null);
    String[] files = app.getResources().getStringArray(R.array.Gallery107269_photo_index_files);
    for (int i = 0; i < files.length; i++) {
      BitmapDrawable photo = (BitmapDrawable) thumbnail(i).getDrawable();
      // A null tag means the cell no longer waits for a decode.
      assertNull(thumbnail(i).getTag());
      // The placeholders differ in size: each cell shows its own photo.
      assertEquals(files[i].equals("maple.jpg") ? 48 : 64, photo.getBitmap().getWidth());
    }
    LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
    // AdHelper adds a banner only to an empty layout, so child 0 is that banner.
    assertTrue(ads.getChildAt(0) instanceof BannerAdView);
  }

  @Test
  public void tapOpensThePhotoScreenAtThatPosition() {
    // Cell 1 is tapped so that the expected extra, 1, differs both from the default -1 and from 0.
    recycler.getChildAt(1).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery107269_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("index_position", -1));
  }

  @Test
  public void longPressOffersWallpaperAndShareForThatCell() {
    // Host.longPress returns the context menu the activity builds for that cell.
    ContextMenuBuilder menu = Host.longPress(recycler.getChildAt(2));
    assertEquals("Photo", menu.getHeaderTitle());
    assertEquals(2, menu.size());
    // Both items carry id 2 for cell 2; the group id, 1 or 3, is what separates wallpaper from
    // share.
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals(3, menu.getItem(1).getGroupId());
    assertEquals(2, menu.getItem(0).getItemId());
    assertEquals(2, menu.getItem(1).getItemId());
  }

  @Test
  public void wallpaperWithPermissionExportsThePhotoAndOffersIt() throws Exception {
    // With storage permission granted, the export runs without a permission request.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Exported copies land in Pictures/Wood Wallpaper on external storage.
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wood Wallpaper");

    assertTrue(activity.onContextItemSelected(wallpaperItem(0)));
    byte[] asset = readAsset(OAK);
    // The exported file holds exactly the asset's bytes.
    assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
    Intent attach = Host.chosen(chooser);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // The attach intent points at a MediaStore row, not at the file itself.
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    // The inserted row's _data column is the exported file's path.
    assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(),
        shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data"));

    // The name is taken: the next copy gets a number.
    activity.onContextItemSelected(wallpaperItem(0));
    // Same bytes as before, under the numbered name.
    assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
  }

  @Test
  public void anIndexedCopyReusesItsMediaStoreRow() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The fake cursor answers every lookup with one row whose id column is 7, as if the file were
    // already indexed.
    shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
      @Override public boolean moveToFirst() { return true; }
      @Override public int getColumnIndex(String column) { return 0; }
      @Override public int getInt(int column) { return 7; }
      @Override public void close() {}
    });
    activity.onContextItemSelected(wallpaperItem(0));
    Intent attach = Host.chosen(shadowOf(activity).getNextStartedActivity());
    // The attach URI is the images content URI plus the found id, 7.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
    // Because a row was found, no insert is made.
    assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
  }

  @Test
  public void wallpaperWithoutPermissionRequestsItAndAGrantSetsIt() {
    activity.onContextItemSelected(wallpaperItem(1));
    // Request code 2 is the code that the result callbacks below must carry.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    // Whatever screen starts next, it is not the chooser; the export waits for the answer.
    assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(activity).getNextStartedActivity().getAction()));

    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    // A denial starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A grant resumes the pending wallpaper action for cell 1.
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_ATTACH_DATA, Host.chosen(chooser).getAction());
  }

  @Test
  public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
    // Makes the activity show its rationale dialog before any request.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    activity.onContextItemSelected(wallpaperItem(0));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idles the main looper so that any work the click posted has run before the check.
    shadowOf(Looper.getMainLooper()).idle();
    // The negative button leaves the permission unrequested.
    assertNull(shadowOf(activity).getLastRequestedPermission());

    activity.onContextItemSelected(wallpaperItem(0));
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button requests with the same code 2 as the direct path.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withNoSetAsAppTheFallbackScreenOpens() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // With checkActivities on, starting an intent needs a matching registered activity.
    shadowOf(app).checkActivities(true);
    ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
    // Registers one activity for ACTION_SET_WALLPAPER with CATEGORY_DEFAULT, which
    // MATCH_DEFAULT_ONLY queries require, and none for ACTION_ATTACH_DATA.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);

    activity.onContextItemSelected(wallpaperItem(0));
    // With no ATTACH_DATA handler, WallpaperHelper's fallback screen starts instead of a chooser.
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void withNoFallbackTheAssetIsSetAndOnlyItsBroadcastToasts() {
    // SET_WALLPAPER lets the asset be set directly once neither a set-as screen nor a fallback
    // screen exists.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
    shadowOf(app).checkActivities(true);
    Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

    // A wallpaper change the app did not make shows no toast.
    app.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ShadowToast.shownToastCount());

    activity.onContextItemSelected(wallpaperItem(2));
    // The system wallpaper now holds a bitmap.
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    app.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    // A second broadcast after the set still leaves one toast, so the app reacts only once per
    // set.
    app.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareOffersTheProviderUriOfThePhoto() {
    // Item 1 of the menu is share, and cell 0 holds oak.jpg.
    MenuItem share = Host.longPress(recycler.getChildAt(0)).getItem(1);
    assertTrue(activity.onContextItemSelected(share));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
    Intent send = Host.chosen(chooser);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    // The stream is the provider URI of the asset path, the same form that FileAssetProviderTest
    // opens.
    assertEquals(Uri.parse("content://com.mivorio.dev667726.app681202.provider.FileAssetProvider/" + OAK),
        send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void anEmptyPhotoEntryIsNeitherSetNorShared() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Resources res = activity.getResources();
    // Swaps in Resources that make entry 1 of photo_files read empty, while every other array
    // reads as stored.
    ReflectionHelpers.setField(AppCompatActivity.class, activity, "mResources",
        new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
          @Override public String[] getStringArray(int id) {
            String[] entries = super.getStringArray(id);
            if (id == R.array.Gallery107269_photo_files) {
              // As on a device, each entry read from res is a new String.
              entries[1] = new String();
            }
            return entries;
          }
        });
    // Share on the empty entry still reports the item as handled.
    assertTrue(activity.onContextItemSelected(Host.longPress(recycler.getChildAt(1)).getItem(1)));
    assertTrue(activity.onContextItemSelected(wallpaperItem(1)));
    // Neither action starts a screen.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  private MenuItem wallpaperItem(int position) {
    // Item 0 of a cell's context menu is wallpaper.
    return Host.longPress(recycler.getChildAt(position)).getItem(0);
  }

  private ImageView thumbnail(int position) {
    return recycler.getChildAt(position).findViewById(R.id.thumbnail);
  }

  private byte[] readAsset(String path) throws Exception {
    try (InputStream in = app.getAssets().open(path)) {
      return in.readAllBytes();
    }
  }
}
