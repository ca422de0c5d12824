/*
 * Drives the photo detail screen, Gallery107269_Content, under Robolectric: each test builds it
 * with open, optionally passing the tapped index as the index_position extra, then reads pages
 * back through the pager adapter's fragment references. The tests expect the screen to start on
 * the tapped page, to carry the captions toggle to live pages, later pages and a recreated screen,
 * and to make the options and long-press menus act on the page shown. Up must lead to the index
 * screen. Photos decode off the test thread, so photo checks wait through Host.idleUntil, which
 * sleeps 10 ms and idles the main looper up to 300 times.
 */
package com.mivorio.dev667726.app681202;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
  /**
   * Asset folder holding the photos; both the shared Uri and the wallpaper copy are checked
   * against files under it.
   */
  private static final String DIR = "Gallery107269/gallery_681202_667726_107269/";

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * setup() runs the activity through create, start and resume, so menus and pages exist on
   * return; a null position leaves the extra out to test the default start page.
   */
  private ActivityController<Gallery107269_Content> open(Integer position) {
    Intent intent = new Intent(app, Gallery107269_Content.class);
    if (position != null) {
      intent.putExtra("index_position", position);
    }
    return Robolectric.buildActivity(Gallery107269_Content.class, intent).setup();
  }

  /**
   * Callers ask only for the current page or one next to it, which the pager has already built.
   */
  private static View page(Gallery107269_Content activity, int position) {
    return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
  }

  /**
   * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
   */
  private static boolean captionShown(Gallery107269_Content activity, int position) {
    return page(activity, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
  }

  @Test
  public void opensOnTheTappedPhotoWithItsTitleCaptionAndPhoto() throws Exception {
    // Position 1 of the three photos, so landing on 0 would fail the next checks.
    Gallery107269_Content activity = open(1).get();
    assertEquals(3, activity.pagerAdapter.getCount());
    assertEquals(1, activity.viewPager.getCurrentItem());
    assertEquals("Wood Gallery", activity.getSupportActionBar().getTitle());
    assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());

    View page = page(activity, 1);
    assertEquals("Maple", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
    assertEquals("Red maple board", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
    assertTrue(captionShown(activity, 1));
    ImageView photo = page.findViewById(R.id.photo);
    assertTrue(photo instanceof AspectRatioImageView);
    // The drawable is null until decoding finishes; polling idles the main looper so the result
    // can be set, and the following width check reads the decoded maple asset's intrinsic width.
    Host.idleUntil(() -> photo.getDrawable() != null);
    assertEquals(48, photo.getDrawable().getIntrinsicWidth());

    // Without the extra the screen opens on the first photo.
    assertEquals(0, open(null).get().viewPager.getCurrentItem());
  }

  @Test
  public void captionsToggleLivePagesLaterPagesAndARecreatedScreen() {
    // One toggle from the options menu must reach the current page, its built neighbour, and a
    // page reached later, and it must survive recreate(); a second toggle on the new instance
    // shows the captions again.
    ActivityController<Gallery107269_Content> controller = open(0);
    Gallery107269_Content activity = controller.get();
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(!captionShown(activity, 0) && !captionShown(activity, 1));

    // smoothScroll false moves at once, so page 2 is built and checked without idling the looper.
    activity.viewPager.setCurrentItem(2, false);
    assertTrue(!captionShown(activity, 2));

    // recreate() rebuilds the activity, so pages are looked up again on the new instance returned
    // by get().
    activity = controller.recreate().get();
    assertTrue(!captionShown(activity, 2));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(captionShown(activity, 2) && captionShown(activity, 1));
  }

  @Test
  public void swipingRefreshesThePageItLandsOn() {
    // Hides page 1's caption on its fragment while the screen still has captions on; landing on
    // that page must show the caption again, so the pager refreshes the page it selects.
    Gallery107269_Content activity = open(0).get();
    ((PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(1).get()).setCaptionVisible(false, false);
    activity.viewPager.setCurrentItem(1, false);
    assertTrue(captionShown(activity, 1));
  }

  @Test
  public void optionsMenuSharesAndSetsTheCurrentPhotoAsWallpaper() throws Exception {
    Gallery107269_Content activity = open(1).get();
    // A bare RoboMenu shows which items and which share icon the screen itself adds.
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    assertNotNull(menu.findItem(R.id.captions));
    assertNotNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.share).getIcon());

    shadowOf(activity).clickMenuItem(R.id.share);
    // Share starts a chooser; Host.chosen unwraps the SEND intent inside it, whose stream must be
    // the provider Uri of the photo at position 1, maple.
    Intent send = Host.chosen(shadowOf(activity).getNextStartedActivity());
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(Uri.parse("content://com.mivorio.dev667726.app681202.provider.FileAssetProvider/" + DIR + "maple.jpg"),
        send.getParcelableExtra(Intent.EXTRA_STREAM));

    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // Without the storage permission the first request asks for it with request code 2; any
    // activity started meanwhile is popped so the next read sees only the intent that follows the
    // grant.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    shadowOf(activity).getNextStartedActivity();
    // The grant is recorded before the result callback, and it also stays in place for the second
    // request below.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(Intent.ACTION_ATTACH_DATA, Host.chosen(shadowOf(activity).getNextStartedActivity()).getAction());

    // With the permission already held, the request goes straight to the ATTACH_DATA chooser.
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    assertEquals(Intent.ACTION_ATTACH_DATA, Host.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    // The copy must land in the public Pictures folder under Wood Wallpaper, byte for byte equal
    // to the maple asset.
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wood Wallpaper");
    try (InputStream in = app.getAssets().open(DIR + "maple.jpg")) {
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }
  }

  @Test
  public void longPressOnThePhotoActsOnThePageShown() {
    // Opening on page 2 means the long press must act on walnut and not on page 1, which the pager
    // also holds.
    Gallery107269_Content activity = open(2).get();
    ContextMenuBuilder menu = Host.longPress(page(activity, 2).findViewById(R.id.photo));
    assertEquals("Photo", menu.getHeaderTitle());
    assertEquals(1, menu.getItem(0).getGroupId());
    // The share item is second in the menu, in group 3; selecting it must start a SEND whose
    // stream ends with the walnut asset path.
    MenuItem share = menu.getItem(1);
    assertEquals(3, share.getGroupId());

    assertTrue(activity.onContextItemSelected(share));
    Intent send = Host.chosen(shadowOf(activity).getNextStartedActivity());
    assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(DIR + "walnut.jpg"));
  }

  @Test
  public void upGoesToTheIndexWhichHasNoUp() {
    // The detail screen shows Up; choosing home must start the index activity and finish this one,
    // while the index itself shows no Up.
    Gallery107269_Content activity = open(0).get();
    assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    shadowOf(activity).clickMenuItem(android.R.id.home);
    Intent up = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery107269.class.getName(), up.getComponent().getClassName());
    assertTrue(activity.isFinishing());

    Gallery107269 index = Robolectric.buildActivity(Gallery107269.class).setup().get();
    assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
  }
}
