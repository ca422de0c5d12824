/*
 * Shows the photos listed in a string-array resource as swipeable pages, each a
 * PhotoViewerFragment built from an asset path, title and caption at the same index. Page-change
 * callbacks and the captions menu toggle push the shared captionState into live fragments, which
 * the adapter tracks by position through weak references. The wallpaper action first checks
 * storage write permission, then copies the asset into a public Pictures folder, finds or inserts
 * its MediaStore row and offers a "set as" chooser. If no activity handles the chooser, the
 * wallpaper is set through WallpaperHelper's fallback or WallpaperManager. A receiver registered
 * in onCreate and unregistered in onDestroy shows a toast when the wallpaper changes while a
 * direct set is pending. Sharing sends the asset through a content URI on the app's own provider.
 */
package com.mivorio.dev667726.app681202;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev667726.app681202.ads.AdIds;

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

public class Gallery107269_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Shared by every instance; only isParentReachable uses it.
   */
  private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

  int selectedIndex = -1;
  PhotoViewPager viewPager;
  PhotoPagerAdapter pagerAdapter;
  /**
   * Always true as shown, so onCreate honours the "index_position" extra on every creation,
   * including recreation.
   */
  private boolean restoreIndexFromIntent = true;
  /**
   * Read once when the activity is constructed; gates the wallpaper menu item, the context menu
   * entry and setWallpaper itself.
   */
  private boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
  /**
   * Set just before WallpaperManager.setStream and cleared on IOException or by
   * WallpaperResultReceiver after its toast, so only a set started here produces the success
   * message.
   */
  private boolean waitingForWallpaper = false;
  /**
   * Current caption visibility handed to every fragment; toggled by the captions item and saved
   * under "CaptionState".
   */
  private boolean captionState = captionsEnabled;
  /**
   * Filled in onCreate before the adapter exists and passed to each fragment in getItem.
   */
  private ImageCache imageCache = null;

  private Uri exportPhotoToGallery(int imageIndex, boolean wallpaper) {
    String assetFilename = getPhotoPath(imageIndex);

    String title = "image";
    String extension = ".jpg";

    if (assetFilename != "") {
      Uri uri = Uri.parse(assetFilename);

      if (uri != null) {
        String fileName = uri.getLastPathSegment();
        // Asset names are expected to contain a dot; the extension keeps the dot, so "a.jpg" gives
        // ".jpg".
        extension = fileName.substring(fileName.lastIndexOf("."));

        if (wallpaper) {
          if (fileName != null && !"".equals(fileName)) {
            extension = fileName.substring(fileName.lastIndexOf("."));
          }

          title = "wallpaper";
        }
        else {
          if (fileName != null && !"".equals(fileName)) {
            title = fileName;
          }
        }

        File dir;

        // From FROYO on the public Pictures directory comes from the platform; older builds
        // assemble the same place under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wood Wallpaper");
        }
        else {
          dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wood Wallpaper");
        }

        // If the folder cannot be made, opening the output stream fails and the IOException is
        // caught below.
        if (!dir.exists()) {
          dir.mkdirs();
        }

        String path = dir.getAbsolutePath();
        if (path != null) {
          path = uniqueFileUri(path, title, extension);
        }

        Uri copyUri = null;
        File copyFile = null;
        if (path != null) {
          copyUri = Uri.parse(path);
          if (copyUri != null) {
            copyFile = new File(copyUri.getPath());
          }
        }

        if (copyFile != null) {
          try {
            // Failures here are only printed; control still reaches the return with copyUri set.
            AssetFileDescriptor fd = getResources().getAssets().openFd(assetFilename);
            copyAssetFile(fd, copyFile);
            // Asks the media scanner to index the new file so gallery apps and MediaStore can see
            // it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
          }
          catch (IOException ex) {
            ex.printStackTrace();
          }
        }

        return copyUri;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String baseDir, String title, String extension) {
    String filename = title + extension;
    File f = new File(baseDir, filename);
    int append = 0;
    while (f.exists()) {
      append++;
      filename = title + append + extension;
      f = new File(baseDir, filename);
    }

    return "file://" + baseDir + File.separator + filename;
  }

  /**
   * Streams the asset into destPath in 8 KB chunks until read returns -1; errors are printed and
   * rethrown to the caller.
   */
  private static void copyAssetFile(AssetFileDescriptor fd, File destPath) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buffer = new byte[8192];
      {
        in = new BufferedInputStream(fd.createInputStream());
        out = new BufferedOutputStream(new FileOutputStream(destPath));

        while (true) {
          int nread = in.read(buffer);
          if (nread == -1) {
            break;
          }
          out.write(buffer, 0, nread);
        }
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      // Streams are closed in finally, so a failed copy still closes whichever of them was opened.
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Set to 2 on each request; onRequestPermissionsResult matches that same literal.
   */
  private int permissionRequestCode;

  /**
   * With WRITE_EXTERNAL_STORAGE granted, goes straight to setWallpaper on the current page.
   * Otherwise it shows a rationale dialog when the system asks for one, or requests the permission
   * at once; the answer arrives in onRequestPermissionsResult.
   */
  private void ensureStoragePermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
      Manifest.permission.WRITE_EXTERNAL_STORAGE)
      != PackageManager.PERMISSION_GRANTED) {

      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Only the positive button leads to a permission request.
            switch (which) {
              default:
                break;

              // Any other button closes the dialog without requesting.
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery107269_Content.this,
                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  permissionRequestCode);
                break;
            }
          }
        };

        AlertDialog d = new AlertDialog.Builder(this).setMessage(message).
          setPositiveButton(android.R.string.ok, listener).
          setNegativeButton(android.R.string.cancel, listener).
          create();

        d.show();
      }
      else {
        ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
          permissionRequestCode);
      }
    }
    else {
      setWallpaper(viewPager.getCurrentItem());
    }
  }

  /**
   * During a drag the current page and the next one are both on screen, so both get the caption
   * state, with force false.
   */
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    refreshFragment(position, captionState, false);
    refreshFragment(position + 1, captionState, false);
  }

  @Override
  public final void onPageSelected(int position) {
    refreshFragment(position, captionState, false);
  }

  /**
   * Ignores positions outside the adapter's range. instantiateItem returns the fragment already
   * held for the position or creates one through getItem, and records it in fragmentRefs.
   */
  private void refreshFragment(int position, boolean captionsVisible, boolean force) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
      if (fragment != null) {
        fragment.setCaptionVisible(captionsVisible, force);
      }
    }
  }

  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery107269_activity_title);
  }

  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  public void onPageScrollStateChanged(int state) {
    // Nothing
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Returns null when sharing is off or the index has no asset path; otherwise a chooser wrapping
   * an ACTION_SEND of type image/jpeg.
   */
  private Intent createShareIntent(int imageIndex) {
    Intent shareIntent = null;

    if (shareEnabled) {
      shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/jpeg");

      String assetFilename = getPhotoPath(imageIndex);
      if (assetFilename != "") {
        // The provider authority is followed by the asset-relative path, so the receiving app
        // reads the asset straight from the provider without a copy on storage.
        String uri = "content://com.mivorio.dev667726.app681202.provider.FileAssetProvider/" + assetFilename;
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
      }
      else {
        shareIntent = null;
      }
    }

    if (shareIntent != null) {
      shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
    }

    return shareIntent;
  }

  /**
   * Example: with names[0] = "a.jpg", index 0 gives
   * "Gallery107269/gallery_681202_667726_107269/a.jpg". An out-of-range index or a blank entry
   * gives an empty string, which callers treat as "no photo".
   */
  private String getPhotoPath(int imageIndex) {
    Resources r = getResources();
    String[] names = r.getStringArray(R.array.Gallery107269_photo_files);
    String assetFilename = "";
    if (imageIndex >= 0 && imageIndex < names.length && !"".equals(names[imageIndex])) {
      assetFilename = "Gallery107269/gallery_681202_667726_107269/" + names[imageIndex];
     }
    return assetFilename;
  }

  /**
   * From GINGERBREAD on, or when WallpaperHelper.useAttachIntent() is true, the photo is exported
   * and offered to other apps through an ACTION_ATTACH_DATA chooser. Older devices without that
   * option load the asset stream into WallpaperManager directly.
   */
  private void setWallpaper(int imageIndex) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useAttachIntent()) {
        if (wallpaperEnabled) {
          String assetFilename = getPhotoPath(imageIndex);
          if (assetFilename != "") {
            Uri accessUri = exportPhotoToGallery(imageIndex, wallpaperEnabled);
            // Non-null here because the asset path was just checked as present.
            File file = new File(accessUri.getPath());
            String filePath = file.getAbsolutePath();

            Uri uri = null;

            // Looks up an existing MediaStore row whose DATA column equals the exported file's
            // path.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[] { filePath }, null);

            if (cursor != null && cursor.moveToFirst()) {
              // Gives a content Uri of the form EXTERNAL_CONTENT_URI/<id>.
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else {
              // The scan requested during export runs asynchronously, so the row may not exist
              // yet; a row is then inserted for the file, provided the copy produced it.
              if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                uri = getContentResolver().insert(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              }
            }
            if (cursor != null) {
              cursor.close();
            }

            if (uri != null) {
              // ATTACH_DATA is the "set as" action; the flags let the chosen app read and write
              // the Uri.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();

              try {
                startActivity(chooserIntent);
              }
              catch (ActivityNotFoundException ex) {
                if (WallpaperHelper.isFallbackAvailable()) {
                  WallpaperHelper.showFallback(this);
                }
                else {

                  try {
                    if (assetFilename != "") {
                      try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast it triggers is
                        // recognised by the receiver.
                        waitingForWallpaper = true;

                        InputStream is = getAssets().open(assetFilename);
                        try {
                          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                          wallpaperManager.setStream(is);
                        }
                        finally {
                          is.close();
                        }


                        getActivityTitleForAnalytics();
                      }
                      catch (IOException e) {
                        // Cleared again so a later change made elsewhere does not show the success
                        // toast.
                        waitingForWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  }
                  catch (NullPointerException npe) {
                  }
                }
              }
            }
          }
        }
      }
      else {
        // Direct route: no export and no MediaStore row are needed.
        String assetFilename = getPhotoPath(imageIndex);
        if (assetFilename != "") {
          try {
            waitingForWallpaper = true;

            InputStream is = getAssets().open(assetFilename);
            try {
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
              wallpaperManager.setStream(is);
            }
            finally {
              is.close();
            }

            getActivityTitleForAnalytics();
          }
          catch (IOException ex) {
            waitingForWallpaper = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Inflates the menu, removes the items for disabled features, then adds the share action in code
   * so it sits on the toolbar with an icon.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }

      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if (shareEnabled) {
      MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.captions:
      // The visible page is refreshed with force true. Every other fragment still reachable
      // through fragmentRefs gets the new state with force false. Pages not alive now pick up
      // captionState from getItem when they are created.
      captionState = !captionState;

      int selectedIndex = viewPager.getCurrentItem();

      refreshFragment(selectedIndex, captionState, true);

      for (int i = 0; i < pagerAdapter.getCount(); i++) {
        Fragment cached = null;
        // The reference is null for positions never instantiated, and get() is null once the
        // fragment was collected or its reference cleared in destroyItem.
        WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
        if (ref != null) {
          cached = ref.get();
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
        // Don't animate the other photos, the pager handles this
        if (i != selectedIndex && fragment != null) {
          fragment.setCaptionVisible(captionState, false);
        }
      }

      return true;

    case R.id.set_as_wallpaper:
      ensureStoragePermission();
      return true;

    case R.id.share:
      startActivity(createShareIntent(viewPager.getCurrentItem()));
      return true;

    default:
      return super.onOptionsItemSelected(item);
    }

  }

  /**
   * Group ids tell the entries apart: 1 for wallpaper, 3 for share. Every item id is 0.
   */
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  public boolean onContextItemSelected(MenuItem item) {
    int imageIndex = viewPager.getCurrentItem();

    if (imageIndex != -1) {
      // Group 2 is consumed without doing anything; unknown groups go to the superclass.
      switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          ensureStoragePermission();
        }

        return true;

      case 2:
        return true;

      case 3:
        if (shareEnabled) {
          Intent intent = createShareIntent(imageIndex);
          if (intent != null) {
            startActivity(intent);
          }
         }

        return true;
      }

    }

    return super.onContextItemSelected(item);
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while
   * waitingForWallpaper is set. Changes made through the chooser, or by other apps, pass silently.
   */
  private final class WallpaperResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (waitingForWallpaper) {
        Toast.makeText(context,
          R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        waitingForWallpaper = false;
      }
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Maps each unpinned detail style to its pinned counterpart, so this screen always uses a pinned
   * style; any other id passes through unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int overridesResId = super.getDetailOverridesResId();

    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
      overridesResId = R.style.DetailOverrides_PinnedNoImage;
    }

    return overridesResId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return themeHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Loads the content banner again into contentAdLayout after the superclass's delayed load.
   */
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdHelper.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdIds.CONTENT);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions,
    int[] grantResults) {

    switch (requestCode) {
      // Matches permissionRequestCode. Only a grant in the first result continues to setWallpaper;
      // a denial ends here with no message.
      case 2: {
        if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaper(viewPager.getCurrentItem());
        }
        break;
      }

      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Read back both in onCreate and in onRestoreInstanceState, defaulting to true in each.
      savedInstanceState.putBoolean("CaptionState", captionState);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Read before super so captionState is already set when the superclass restores its state.
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery107269_activity_title);

    // After recreation the saved flag wins, defaulting to true; on a fresh launch captions start
    // as captionsEnabled.
    captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

    // Must be set before the adapter creates its first fragment, since getItem passes it on.
    imageCache = ImageCache.getInstance(this);

    final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    viewPager = (PhotoViewPager) findViewById(R.id.pager);

    int pageMarginDp = 16;
    // Converts 16 dp to pixels for the current density; at density 2.0 this gives 32 px between
    // pages.
    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);

    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    // An "index_position" extra opens that page without animation; when the extra is missing, the
    // value stays -1 and the pager starts at page 0.
    if (restoreIndexFromIntent) {
      int indexPosition = -1;
      Bundle extras = getIntent().getExtras();

      if (extras != null) {
        indexPosition = extras.getInt("index_position", indexPosition);
      }

      if (indexPosition != -1) {
        viewPager.setCurrentItem(indexPosition, false);
      }
    }

    AdHelper.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdIds.CONTENT);
  }

  /**
   * One page per entry of the photo_files array. fragmentRefs maps positions to weak references of
   * live fragments, so the caption toggle can reach them without keeping destroyed pages in
   * memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public final int getCount() {
      Resources r = getResources();
      String[] names = r.getStringArray(R.array.Gallery107269_photo_files);
      return names.length;
    }

    /**
     * The titles and captions arrays must be at least as long as photo_files, since all three are
     * indexed by position. The fragment gets the current captionState, so recreated pages match
     * the last toggle.
     */
    public final Fragment getItem(int position) {
      Fragment f = null;
      Resources r = getResources();
      if (r != null) {
        String assetFilenames[] = r.getStringArray(R.array.Gallery107269_photo_files);
        String photoTitles[] = r.getStringArray(R.array.Gallery107269_photo_titles);
        String photoCaptions[] = r.getStringArray(R.array.Gallery107269_photo_captions);

        if (assetFilenames != null && photoTitles != null && photoCaptions != null) {
          String dir = "Gallery107269/gallery_681202_667726_107269/";
          f = PhotoViewerFragment.newInstance(dir + assetFilenames[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
        }
      }
      return f;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // Any earlier reference for the position is cleared and replaced by one to the fragment now
      // returned.
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment f = (PhotoViewerFragment) obj;
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          Fragment old = ref.get();
          if (old != null) {
            ref.clear();
          }
        }
        ref = new WeakReference<Fragment>(f);
        fragmentRefs.put(position, ref);
      }
      return obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The map entry stays but holds an empty reference, which the caption loop skips.
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }
  }

}
