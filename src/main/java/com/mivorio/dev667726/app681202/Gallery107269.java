/*
 * Shows the bundled asset photos in a grid, opens a detail screen on tap, and offers a long-press
 * menu to set a photo as wallpaper or share it. onCreate sizes square thumbnails from the display
 * and connects a RecyclerView to PhotoAdapter, whose holders report taps through ItemClickListener
 * and build the context menu. Each menu item carries the adapter position as its item id, which
 * onContextItemSelected reads back. For wallpaper, write-storage permission is checked first, and
 * the position is kept in selectedIndex so onRequestPermissionsResult can resume. setWallpaper
 * copies the asset to public storage and offers a set-as chooser, falling back to
 * WallpaperManager; wallpaperPending lets the receiver registered in onCreate report success.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery107269 extends MivorioActivity
        implements
        ItemClickListener{

    /**
     * Static so the nested static ThumbnailHolder can read it when deciding which menu entries to
     * add. shareEnabled is never reassigned in this class, and wallpaperEnabled is fixed from
     * AppUtils when the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();

    /**
     * Shared by every instance of this activity; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeHelper helper = new MivorioActivity.ThemeHelper();
    PhotoAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before each permission request, matching the case that onRequestPermissionsResult
     * handles.
     */
    int permissionRequestCode;
    /**
     * Holds the long-pressed position across the asynchronous permission request, so the grant
     * callback knows which photo to set.
     */
    private int selectedIndex;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in once.
     */
    int themeId = -1;
    private int lastPosition = RecyclerView.NO_POSITION;
    /**
     * True while a direct WallpaperManager set waits for the system's wallpaper-changed broadcast.
     * WallpaperReceiver clears it after showing the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbSize and spanCount stay 0 until onCreate computes them from the display size.
     */
    private int thumbSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout and the spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutType = 1;

    private Uri exportWallpaper(int index, boolean overwriteExisting){
        Uri wallpaperUri = null;
        File wallpaperFile = null;
        String wallpaperAssetPath = getAssetPath(index);
        if(wallpaperAssetPath != "") {
            wallpaperUri = Uri.parse(wallpaperAssetPath);

            if (wallpaperUri != null) {
                String lastSegment = wallpaperUri.getLastPathSegment();
                String wallpaperBaseName = lastSegment;
                // The extension runs from the last dot, so a segment "pic.png" gives ".png".
                String wallpaperExtension = lastSegment.substring(lastSegment.lastIndexOf("."));

                // The only caller, setWallpaper, passes wallpaperEnabled inside a guard where it
                // is true, so the "wallpaper" base name is the one used. uniqueFileUrl still adds
                // a number rather than replacing an existing file.
                if(overwriteExisting){
                    if(lastSegment != null && !"".equals(lastSegment)){
                        wallpaperBaseName = "wallpaper";
                        wallpaperExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    }else{
                        wallpaperBaseName = "wallpaper";
                        wallpaperExtension = ".jpg";
                    }
                }else{
                    if(lastSegment == null || "".equals(lastSegment)){
                        wallpaperBaseName = "image";
                        wallpaperExtension = ".jpg";
                    }
                }

                File wallpaperFolder;

                // getExternalStoragePublicDirectory first appeared in API 8; on older devices the
                // same Pictures path is built by hand from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wood Wallpaper");
                }else{
                    wallpaperFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wood Wallpaper");
                }

                // mkdirs also creates any missing parent folders, so the copy below has a
                // directory to write into.
                if(!wallpaperFolder.exists()){
                    wallpaperFolder.mkdirs();
                }

                String wallpaperAbsolutePath = wallpaperFolder.getAbsolutePath();

                if(wallpaperAbsolutePath != null){
                    wallpaperAbsolutePath = uniqueFileUrl(wallpaperAbsolutePath, wallpaperBaseName, wallpaperExtension);
                }

                if(wallpaperAbsolutePath != null){
                    wallpaperUri = Uri.parse(wallpaperAbsolutePath);
                    if(wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }else{
                    wallpaperUri = null;
                }

                if (wallpaperFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset throws FileNotFoundException, an IOException, and that
                        // lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(wallpaperAssetPath);
                        copyStream(afd, wallpaperFile);
                        // The scan lets MediaStore index the copy. setWallpaper queries for that
                        // row next, but the scan runs asynchronously, so setWallpaper also inserts
                        // a row itself when the query finds none.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return wallpaperUri;
    }

    private static String uniqueFileUrl(String basePath, String baseFilename, String fileExtension){
        String foundFilename = baseFilename + fileExtension;
        int index = 0;
        File file = new File(basePath, foundFilename);

        while(file.exists()){
            index +=1;
            foundFilename = baseFilename + index + fileExtension;
            file = new File(basePath, foundFilename);
        }

        return "file://" + basePath + File.separator + foundFilename;
    }

    /**
     * Streams the asset's byte range in 8 KB chunks into outputFile. Errors are logged and
     * rethrown, and the finally block closes the input and then the output.
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int count;

            // read returns -1 at end of stream, and only count bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((count = in.read(buf)) != -1)
                out.write(buf, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally{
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

    /**
     * Returns the asset path for index, or "" when that entry in Gallery107269_photo_files is
     * empty. The index comes from the adapter, which counts Gallery107269_photo_index_files, so
     * both arrays must match in length and order.
     */
    private String getAssetPath(int index){
        String[] filePaths = getResources().getStringArray(R.array.Gallery107269_photo_files);
        String assetPath = "";
        if(!"".equals(filePaths[index])) {
            assetPath = "Gallery107269/gallery_681202_667726_107269/" + filePaths[index];
        }
        return assetPath;
    }

    /**
     * Uses one of two strategies. On Gingerbread and later, or when
     * WallpaperHelper.useAttachIntent() is true, it exports the photo and offers a chooser of apps
     * that accept ACTION_ATTACH_DATA. Otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void setWallpaper(int index) {
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useAttachIntent()) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(index);
                    if (assetPath != "") {
                        Uri wallpaperUri = exportWallpaper(index, wallpaperEnabled);
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        String filePath = wallpaperFile.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                        Uri targetUri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (targetUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(targetUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app read the content Uri without
                            // holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ae) {
                                // This runs when no activity can handle the chooser.
                                // WallpaperHelper's fallback is preferred; otherwise the asset is
                                // set directly.
                                if (WallpaperHelper.isFallbackAvailable()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // The flag is set before setStream so that the
                                                // wallpaper-changed broadcast caused by the set
                                                // finds it true and shows the success toast.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // Clearing the flag on failure keeps a later,
                                                // unrelated wallpaper change from showing a success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On API levels below Gingerbread where the attach intent is not used, nothing is
                // exported or written to storage; the asset stream goes straight to
                // WallpaperManager.
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, for the tapped position, which is passed
     * under "index_position". CLEAR_TOP reuses an existing detail instance on the back stack. If
     * the class is missing, the tap does nothing.
     */
    @Override
    public void onItemClick(int position){
        // Display the selected photo
        Class detailActivityClass;
        try {
            detailActivityClass = Class
                    .forName("com.mivorio.dev667726.app681202.Gallery107269_Content");
            Intent intent = new Intent(this, detailActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics(){
        return getString(R.string.Gallery107269_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        return("Photo Index");
    }

    @Override
    protected boolean getHandleCustomWindowColor(){
        return(false);
    }

    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity(){
        return(false);
    }

    @Override
    protected boolean isParentReachable(){
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled(){
        return(true);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        int index = item.getItemId();

        // NO_POSITION means the holder had no adapter position when the menu was built, so the
        // item is left to the superclass.
        if(index != RecyclerView.NO_POSITION) {
            boolean proceedOk = true;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 links this request to the matching case in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedIndex = index;
                            // Make sure we have permission required in case the user denied earlier
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale check is true only after the user has denied the
                            // permission once without choosing not to be asked again. The dialog's
                            // OK button then requests the permission, and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Display a dialog with rationale.
                                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery107269.this,
                                                        new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // No op
                                                break;
                                            default:
                                                return;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, okListener)
                                        .setNegativeButton(android.R.string.cancel, okListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission immediately.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                            // Block wallpaper setting until permission is granted.
                            proceedOk = false;
                        }

                        // If permission is already granted, the wallpaper is set now; otherwise
                        // setting resumes in onRequestPermissionsResult once the permission is
                        // granted.
                        if(proceedOk) {
                            setWallpaper(selectedIndex);
                        }
                        return (true);
                    }
                    // A disabled action still reaches the shared return true below, so the item
                    // counts as handled.
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent sharePhotoIntent = new Intent(Intent.ACTION_SEND);
                            sharePhotoIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(index);

                            if (assetPath != "") {
                                // The photo is shared through a content Uri under this package's
                                // FileAssetProvider authority with the asset path appended, so
                                // sharing copies nothing to storage. The MIME type stays
                                // image/jpeg whatever the file's extension.
                                sharePhotoIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev667726.app681202.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(sharePhotoIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return (true);
                        }
                    }
                    break;
                case 2:
                    // No op
                    break;
                default:
                    return (super.onContextItemSelected(item));
            }
            return (true);
        }
        return(super.onContextItemSelected(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if(themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        // Set the toolbar title
        setToolbarTitle(R.string.Gallery107269_activity_title);

        recycler = (RecyclerView) findViewById(R.id.recycler);

        if (recycler != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int wd = display.getWidth();
            int hd = display.getHeight();

            // Starts from a third of the shorter side, then rounds the column count up. For
            // example, on 1920x1080: min(640, 360) = 360; 1920/360 = 5.33, so 5 columns becomes 6;
            // then 1920/6 = 320 px per thumbnail. On 1080x1920: 360, exactly 3 columns, 360 px.
            thumbSize = Math.min(wd / 3, hd / 3);
            double spanCountDouble = (double)display.getWidth() / (double)thumbSize;
            spanCount = wd / thumbSize;

            if(spanCount < spanCountDouble) {
                spanCount +=1;
            }

            // Recomputing the size spreads the full width over the columns, rounded down, so the
            // grid leaves no partial column.
            thumbSize = wd / spanCount;

            // Item sizes never depend on the adapter's contents, so RecyclerView can skip
            // re-measuring itself when items change.
            recycler.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recycler.setLayoutManager(layoutManager);
            // The adapter receives the computed square size for every cell, and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, thumbSize, this);

            if(layoutType == 1) {
                // The 4 dp spacing is added only for the grid layout.
                float dpSpacing = 4;
                GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(this, dpSpacing);
                recycler.addItemDecoration(gridSpacingDecoration);
            }

            recycler.setAdapter(adapter);
        }

        // Load ads into the content ad layout.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return(super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * A cancelled request delivers an empty grantResults array, so the wallpaper is set only when
     * the first result is a grant. It uses the position stored before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void setContentView(){
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag. It toasts
     * only while a direct set started here is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static adapter over Gallery107269_photo_index_files; the item count is that array's length.
     * It holds no reference to the activity apart from the listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        int photoArrayResId = R.array.Gallery107269_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        private ItemClickListener listener;
        String[] photoFiles;
        private int thumbSize;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles =  resources.getStringArray(photoArrayResId);
            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public int getItemCount(){
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if(thumbnailHolder != null) {
                if(thumbnailHolder.thumbnail != null) {
                    // The asset path is used both as the cache key and as the view's tag. The tag
                    // is cleared only when the cache returns a drawable at once; on a null result
                    // this method sets no image and the tag keeps the key.
                    String thumbKey = "Gallery107269/gallery_681202_667726_107269/" + photoFiles[position];
                    ImageTask task = new ImageTask(thumbnailHolder.thumbnail, thumbKey);
                    thumbnailHolder.thumbnail.setTag(thumbKey);
                    BitmapDrawable bitmapDrawable = imageCache.getDrawable(thumbKey, task);
                    if (bitmapDrawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            // Inflates from the parent's context, and gives every holder the same square size and
            // tap listener.
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View indexItemView = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(indexItemView, thumbSize, listener);
            return holder;
        }

        /**
         * Forwards taps to the listener and builds the long-press menu for its own position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements
                View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled, so a
                // long press never opens an empty menu.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Gives the thumbnail the square size computed in onCreate, so each grid cell
                    // is thumbSize wide and high.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View view){
                if (clickListener != null){
                    // getAdapterPosition can be NO_POSITION during layout changes; the value is
                    // passed on unchanged.
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
                // The position becomes each item's id, and group ids 1 and 3 must match the cases
                // in onContextItemSelected.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }
}
