/*
 * Shows a grid of photo thumbnails loaded from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. onCreate sizes
 * the square thumbnails from the display, builds the layout manager and adapter, and registers a
 * wallpaper-change receiver that onDestroy unregisters. A wallpaper request first passes a
 * storage-permission check in onContextItemSelected, which keeps the index in pendingItemId so
 * onRequestPermissionsResult can resume it. setAsWallpaper then copies the asset into Pictures,
 * finds or inserts its media store row and sends an attach-data chooser, or else writes the asset
 * stream straight to the wallpaper.
 */
package com.mivorio.dev692039.app735781;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery125563 extends MivorioActivity {

    /**
     * Shared by every instance of this screen; isParentReachable delegates to it.
     */
    private static MivorioActivity.ParentResolver navigationHelper = new MivorioActivity.ParentResolver();
    /**
     * Photo index chosen from the context menu, kept across the asynchronous permission request so
     * onRequestPermissionsResult can pass it to setAsWallpaper.
     */
    private int pendingItemId;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before the asset is written with WallpaperManager.setStream, and back to
     * false on failure or when the receiver sees the change broadcast, so the success toast
     * appears only for a change started here.
     */
    private boolean wallpaperPending = false;
    private PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Chooses the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing
     * decoration, and any other value gives a list.
     */
    private int layoutType = 1;
    private int selectedIndex = -1;
    /**
     * Fixed when the instance is created; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !AppStoreUtils.isWallpaperRestricted();
    /**
     * When this and canSetWallpaper are both false, holders get no context menu at all.
     */
    private boolean canShare = true;
    /**
     * Set to 2 before a storage request so the answer reaches the case 2 branch of
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Side length in pixels of each square thumbnail; it stays 0 until onCreate computes it, and
     * ThumbnailHolder reads it when sizing each view.
     */
    private int thumbSize = 0;
    /**
     * Number of grid columns, worked out together with thumbSize in onCreate.
     */
    private int columnCount = 0;
    /**
     * Left at -1 until onCreate resolves it, so a value set before onCreate is kept.
     */
    int themeId = -1;

    /**
     * Copies the photo with the specified index to Pictures and returns the URI to it.
     *
     * @param photoIndex The photo index.
     * @param forWallpaper Flag indicating whether or not the photo is being used as a wallpaper.
     * @return The URI to the photo, or null when the copy fails.
     */
    private Uri copyPhotoToPictures(final int photoIndex, final boolean forWallpaper) {
        // Stays null unless a target file is built and the asset copy succeeds.
        Uri result = null;
        File targetFile = null;

        // get a reference to the selected photo
        final String filename = getPhotoAssetPath(photoIndex);

        // An empty asset path means the index has no photo, and null is returned without touching
        // storage.
        if (filename != "") {
            final Uri sourceUri = Uri.parse(filename);

            if (sourceUri != null) {
                final String fileNameLong = sourceUri.getLastPathSegment();
                // The suffix keeps the extension with its dot, so "sunset.jpg" gives ".jpg".
                String fileNameSuffix = fileNameLong.substring(fileNameLong.lastIndexOf("."));
                String fileNamePrefix = null;

                // For a wallpaper the base name is the fixed "wallpaper", so "sunset.jpg" is saved
                // as "wallpaper.jpg" or "wallpaper1.jpg" when that exists; otherwise the whole
                // file name becomes the prefix, so "sunset.jpg" is saved as "sunset.jpg.jpg".
                if (forWallpaper) {
                    if ((fileNameLong != null) && (!"".equals(fileNameLong))) {
                        fileNameSuffix = fileNameLong.substring(fileNameLong.lastIndexOf("."));
                    } else {
                        fileNameSuffix = ".jpg";
                    }

                    fileNamePrefix = "wallpaper";
                } else {
                    fileNamePrefix = fileNameLong;

                    if ((fileNameLong == null) || ("".equals(fileNameLong))) {
                        fileNamePrefix = "image";
                        fileNameSuffix = ".jpg";
                    }
                }

                File wallpaperDir;
                // From API 8 the public Pictures directory comes from the platform; older releases
                // build the same path under the external storage root by hand, and both end in the
                // same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Incresdibles The Wallpapers");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Incresdibles The Wallpapers");
                }

                // mkdirs also creates missing parents; if it fails, the copy below fails with an
                // IOException and null is returned.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                final String outputPath = wallpaperDir.getAbsolutePath();
                String newUri = null;
                if(outputPath != null) {
                    // Gets a name not yet used in the folder as a file URI string; its path is
                    // turned back into the File that receives the copy.
                    newUri = buildUniqueFileUri(outputPath, fileNamePrefix, fileNameSuffix);

                    if (newUri != null) {
                        result = Uri.parse(newUri);
                        if (result != null) {
                            targetFile = new File(result.getPath());
                        }
                    }
                }

                if (targetFile != null) {
                    // copy the photo from the assets to Pictures
                    try {
                        // AssetManager.openFd needs the asset stored uncompressed in the package,
                        // otherwise it throws and this method returns null.
                        copyAssetToFile(getResources().getAssets().openFd(filename), targetFile);
                        // Asks the media scanner to index the new file, so it shows up in
                        // galleries and the MediaStore lookup in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException ex) {
                        // failed to copy photo to Pictures folder
                        ex.printStackTrace();
                        // Any copy failure reaches callers as a null URI.
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prefixes the gallery asset folder to the photo_files entry at the index, or returns "" when
     * that entry is empty; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(final int index) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery125563_photo_files);

        return !"".equals(photoFiles[index]) ? "Gallery125563/gallery_735781_692039_125563/" + photoFiles[index] : "";
    }

    /**
     * Tries prefix plus suffix, then prefix1, prefix2 and so on before the suffix until no file of
     * that name exists: with wallpaper.jpg and wallpaper1.jpg present it returns the URI for
     * wallpaper2.jpg. The file is only checked, not created.
     */
    private static String buildUniqueFileUri(final String directory, final String filenamePrefix, final String filenameSuffix) {
        int duplicateCount = 0;
        String filename = filenamePrefix + filenameSuffix;

        // Generate the initial file
        File file = new File(directory, filename);

        while (file.exists()) {
            duplicateCount++;
            // Try with a new file name
            filename = filenamePrefix + duplicateCount + filenameSuffix;

            // Generate a new file
            file = new File(directory, filename);
        }

        return ContentResolver.SCHEME_FILE + "://" + directory + File.separator + filename;
    }

    /**
     * Reachability of a parent screen is checked under the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        // Check potential parent activities to see if they are reachable.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label this screen reports to analytics.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery125563_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // List the potential parent activities.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Only code 2, the storage request made from the wallpaper menu, is handled here; a grant
     * resumes setAsWallpaper with the saved index, while a denial or an empty cancelled result
     * does nothing. Other codes go to the parent.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingItemId);
                }

                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks through buffered streams, replacing any
     * earlier contents. Errors while reading, writing or closing are printed and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAsset, File dstFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            final byte[] buf = new byte[8192];
            int len;
            is = new BufferedInputStream(srcAsset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dstFile));

            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException ex) {
            // failed to copy asset
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    // Closing the buffered output flushes its last bytes, so the file is complete
                    // only once this close returns.
                    os.close();
                }
            } catch (IOException ex) {
                // failed to close the streams
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Closes a stream that may not have been opened; a failed close is only logged.
     */
    private static void closeStream(final InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * On API 9 and up, or when the helper requires a chooser, the photo is copied to Pictures and
     * handed to another app with an ACTION_ATTACH_DATA chooser; otherwise the asset bytes go
     * straight to the wallpaper. The copy needs the storage write permission that
     * onContextItemSelected checks first.
     */
    private void setAsWallpaper(final int index) {
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || (WallpaperHelper.isChooserRequired())) {
                if (canSetWallpaper) {
                    final String filename = getPhotoAssetPath(index);

                    if (filename != "") {
                        // canSetWallpaper is true on this path, so the copy is named "wallpaper"
                        // plus a counter when needed.
                        final Uri destUri = copyPhotoToPictures(index, canSetWallpaper);
                        if (destUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Uri wallpaperUri = null;

                        final File wallpaperFile = new File(destUri.getPath());
                        String filePath = wallpaperFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();

                        String[] projection = new String[] { MediaStore.Images.Media._ID };

                        // Looks up the copy's media store row by its absolute path in the DATA
                        // column, so an existing row's content URI is reused rather than adding
                        // another.
                        Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

                        if (imagecursor != null && imagecursor.moveToFirst()) {
                            int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.MediaColumns._ID));

                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (imagecursor != null) {
                            imagecursor.close();
                        }

                        // With no content URI from the lookup or the insert, nothing more happens.
                        if (wallpaperUri != null) {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            try {
                                final Intent chooserIntent = Intent.createChooser(intent,
                                        getString(R.string.set_as_chooser_title));

                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // No activity can handle the chooser; fall back.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
                                        if (filename != "") {
                                            // set the asset as the wallpaper
                                            InputStream is = null;
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast it triggers
                                                // shows the success toast; reset on failure so a
                                                // later unrelated change does not.
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(filename);
                                                WallpaperManager.getInstance(this).setStream(is);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioEx) {
                                                // ERROR: failed to set the image as the wallpaper
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            } finally {
                                                closeStream(is);
                                            }
                                        }
                                    }
                                    catch (NullPointerException noImageEx) {
                                        // No image exists; ignore.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On this path the asset goes straight to WallpaperManager with no copy to
                // storage.
                final String filename = getPhotoAssetPath(index);

                if (filename != "") {
                    // set the asset as the wallpaper
                    InputStream is = null;
                    try {
                        wallpaperPending = true;
                        is = getResources().getAssets().open(filename);
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // ERROR: failed to set the image as the wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                        closeStream(is);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; both run once per instance.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery125563_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Example: a 1000x1800 display gives min(333, 600) = 333, then 1000/333 = 3 columns;
            // since 1000/333.0 is about 3.003, that rounds up to 4 and thumbSize becomes 1000/4 =
            // 250. A 1080x1920 display divides evenly into 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight()/3);
            columnCount = display.getWidth() / (thumbSize);

            if (columnCount < display.getWidth()/(double)thumbSize) {
                columnCount++;
            }

            thumbSize = display.getWidth()/columnCount;

            // Adapter changes do not alter the RecyclerView's own size, which lets it skip a full
            // relayout on updates.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);

                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);

                    break;
                }
                default : {
                    layoutManager = new LinearLayoutManager(this);

                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner container is handed to the ad loader as a content ad slot.
        final LinearLayout bannerAdView = findViewById(R.id.contentAdLayout);

        AdLoader.setupAdLayout(this, bannerAdView, AdConfig.AdType.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each item id carries the adapter position and its group id the action: 1 is wallpaper and 3
     * is share, as added in onCreateContextMenu, while 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = false;
        final int selected = item.getItemId();

        // An id of -1 means the holder had no adapter position, so there is no photo and the
        // parent handles the item.
        if (selected != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Both values are stored before any asynchronous step, since the dialog
                        // listener and the permission callback read them later.
                        permissionRequestCode = 2;
                        pendingItemId = selected;

                        // Check if we have write permission
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial a rationale dialog comes first; only OK
                            // sends the request, and Cancel drops the wallpaper action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String rationale = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                // Request write permission
                                                ActivityCompat.requestPermissions(Gallery125563.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);

                                                break;
                                            }

                                            default: {
                                                // Do nothing.
                                                break;
                                            }
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // Request write permission
                                ActivityCompat.requestPermissions(this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                            }
                        } else {
                            // We already have write permission
                            setAsWallpaper(pendingItemId);
                        }
                    }

                    // The item counts as handled even when wallpapers are disabled.
                    result = true;

                    break;
                }

                case 2: {
                    result = true;

                    break;
                }
                case 3: {
                    // Share the photo.
                    Intent shareIntent = null;

                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);

                        shareIntent.setType("image/jpeg");

                        final String filename = getPhotoAssetPath(selected);

                        if (filename != "") {
                            // A content URI made from the app's provider authority and the asset
                            // path, so the receiving app reads the photo through that provider and
                            // not from a file on storage.
                            final Uri sharedUri = Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/" + filename);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            // The send intent is wrapped in a chooser, so the user picks the
                            // target app every time.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }

                    result = true;

                    break;
                }

                default: {
                    // Unknown groups fall through to the parent's menu handling.
                    result = super.onContextItemSelected(item);
                }
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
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
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate; a receiver still registered when the activity is
        // destroyed is reported as leaked.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs on the main thread for each wallpaper change; it shows the success toast only when a
     * direct write from this screen is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                // Notify the user.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset the flag.
                wallpaperPending = false;
            }
        }
    }

    /**
     * One item per entry in photo_index_files; each position also serves as the index into
     * photo_files for wallpaper and share, and as the index sent to the content screen.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        int photoIndexArrayId = R.array.Gallery125563_photo_index_files;
        Resources pResources;
        private Context context;

        public PhotoAdapter(final Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);

            // get the array of photo index file names
            pResources = getResources();
            // Read once at construction, so the item count is fixed for the adapter's life.
            photoFiles = pResources.getStringArray(photoIndexArrayId);

            // get a reference to the image loader
            imageLoader = ImageLoader.getInstance(context);
        }

        private ImageLoader imageLoader = null;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // get a reference to the thumbnail image view
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;

            // The thumbnail is null when the inflated layout lacks the view id, and then the item
            // is left blank.
            if((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // get a reference to the photo's asset file
                final String thumbnailAssetFile = "Gallery125563/gallery_735781_692039_125563/" + photoFiles[position];
                // The view is tagged with its asset path before loading; when the loader returns a
                // drawable at once it is shown and the tag cleared, otherwise the view and path
                // stay with the callback created here.
                final LoadImageTask imageLoadTaskCallback = new LoadImageTask(thumbnailHolder.thumbnail,
                        thumbnailAssetFile);

                // set the tag on the image view
                thumbnailHolder.thumbnail.setTag(thumbnailAssetFile);

                // get the thumbnail from the image loader
                final BitmapDrawable imageDrawable = imageLoader.loadImage(thumbnailAssetFile,
                        imageLoadTaskCallback);

                // if the thumbnail was loaded, set it as the source image for the image view
                if (imageDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(imageDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches the view itself.
            View item_layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(item_layout);
        }

        /**
         * Routes taps on an item to the detail screen and long presses to the wallpaper and share
         * menu, using the holder's current adapter position.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;

            public ThumbnailHolder (View item) {
                super (item);

                thumbnail = null;

                item.setOnClickListener(this);

                // The context menu is attached only when at least one of its actions is enabled.
                if(canSetWallpaper || canShare) {
                    item.setOnCreateContextMenuListener(this);
                }

                // get a reference to the thumbnail image view
                thumbnail = item.findViewById(R.id.thumbnail);

                if(thumbnail != null) {
                    // thumbSize is computed in onCreate before the adapter is set, so holders are
                    // sized after it has a value.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            public final void onClick(View view) {
                // Handle item click
                int position = getAdapterPosition();

                // Navigate to the photo.
                try {
                    // The content screen is looked up by name at runtime; when that class is
                    // absent the tap is ignored.
                    final Class contentClass = Class.forName("com.mivorio.dev692039.app735781.Gallery125563_Content");
                    final Intent intent = new Intent(Gallery125563.this, contentClass);

                    // If the content screen is already in the task, the activities above it are
                    // cleared and that instance is reused.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped adapter position in "index_position".
                    intent.putExtra("index_position", position);

                    ActivityLauncher.launch(Gallery125563.this, intent);
                } catch (ClassNotFoundException ex) {
                    // Class not found. Do nothing.
                }
            }

            public final void onCreateContextMenu(final ContextMenu menu, final View view,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, so onContextItemSelected knows which
                // photo to act on.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
