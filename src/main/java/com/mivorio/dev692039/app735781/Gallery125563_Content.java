/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, one PhotoViewerFragment per
 * page, and lets the user toggle captions, share the current photo or set it as wallpaper. File
 * names, titles and captions come from three parallel string-array resources indexed by page
 * position. PhotoPagerAdapter builds fragments from these arrays and keeps weak references so the
 * activity can reach pages that are still alive. The shared state is captionsVisible: it is saved
 * across recreation, pushed into live fragments on toggle, page change and scroll, and handed to
 * each newly built fragment. Setting a wallpaper first checks the storage permission, then either
 * copies the asset to public storage and offers it to other apps, or streams it straight into
 * WallpaperManager. A broadcast receiver registered in onCreate and removed in onDestroy reports a
 * successful direct set.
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
import android.widget.LinearLayout;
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

public class Gallery125563_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Looked up in onCreate; its activePage field is reset on every page selection.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * Static, so one resolver is shared by every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentResolver activityHelper = new MivorioActivity.ParentResolver();

    /**
     * Never reassigned here, so onCreate honours an index_position extra whenever one is present.
     */
    private boolean restoreIndexFromIntent = true;

    /**
     * Fixed when the activity is constructed and never changed afterwards. It gates the wallpaper
     * context-menu entry, the options-menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !AppStoreUtils.isWallpaperRestricted();
    /**
     * Gates the share context-menu entry, the share action item and createShareIntent.
     */
    private boolean shareEnabled = true;

    /**
     * Caption state used on a fresh start with no saved state; when false, onCreateOptionsMenu
     * also removes the captions toggle item.
     */
    private boolean captionsDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or when the
     * receiver handles the change broadcast. As a result, the success toast appears only for
     * wallpapers this activity streamed in directly.
     */
    private boolean wallpaperPending = false;

    /**
     * Single caption state applied to every page; fragments built later pick it up through
     * getItem.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Assigned in onCreate before the adapter is attached, so each fragment built by getItem
     * receives a non-null loader.
     */
    private ImageLoader imageLoader = null;

    /**
     * Set to 2 by checkPermissionThenSetWallpaper, and onRequestPermissionsResult matches that
     * same 2 to resume setting the wallpaper.
     */
    private int permissionRequestCode;

    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------

    private static final String KEY_CAPTION_STATE = "CaptionState";

    //----------------------------------------------------------------------------------------------
    // TypeDefs
    //----------------------------------------------------------------------------------------------

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Maps each page position to the fragment last instantiated there, held weakly so the map
         * does not keep fragments alive. Entries are cleared but never removed, so a present key
         * can still yield null from get().
         */
        public Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        /**
         * Builds the fragment for page i from the three parallel arrays. The titles and captions
         * arrays need at least as many entries as the files array, because getCount uses the files
         * length and a shorter array would make index i go out of bounds. Returns null when
         * resources are unavailable.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Resources resources = getResources();
            if(resources != null) {

                String[] photoFiles = resources.getStringArray(R.array.Gallery125563_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery125563_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery125563_photo_captions);

                if((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The same folder prefix is applied in getPhotoPath; the two must match so
                    // that sharing and wallpaper use the asset this page displays.
                    String filename = "Gallery125563/gallery_735781_692039_125563/" + photoFiles[i];
                    fragment = PhotoViewerFragment.newInstance(filename, photoTitles[i], photoCaptions[i], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Reloads the array on each call, so the page count always follows the files resource.
            return getResources().getStringArray(R.array.Gallery125563_photo_files).length;
        }

        /**
         * Both the pager and updateFragmentCaptions call this. FragmentStatePagerAdapter returns
         * the fragment already held for a position, or otherwise builds one through getItem.
         * Either way, the result becomes the tracked weak reference for that position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object result = super.instantiateItem(container, position);
            if(result != null) {

                // The cast assumes getItem produced a PhotoViewerFragment, the only type it
                // creates.
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;

                WeakReference<Fragment> existing = pageFragments.get(position);
                if(existing != null)
                    existing.clear();

                pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the weak reference is cleared; the key stays in the map. The captions toggle
            // loop therefore skips this page, and when getItem rebuilds it later the page gets the
            // current captionsVisible.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragmentWeakReference = pageFragments.get(position);
            if(fragmentWeakReference != null)
                fragmentWeakReference.clear();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Activity Settings
    //----------------------------------------------------------------------------------------------

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery125563_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; for example,
        // UnpinnedNoImage becomes PinnedNoImage. Any other style from the superclass passes
        // through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();

        if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if(detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;

        return detailOverridesResId;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    //----------------------------------------------------------------------------------------------
    // Event Handlers
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: captionsVisible and imageLoader are set before setAdapter, because
        // attaching the adapter can build fragments through getItem, which reads both.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery125563_activity_title);

        // After recreation, the saved caption state wins, with visible as the default when the key
        // is missing; a fresh start falls back to captionsDefault.
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        else
            captionsVisible = captionsDefault;

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for the system wallpaper-changed broadcast so WallpaperResultReceiver can
        // confirm a direct set.
        registerReceiver(wallpaperReceiver, filter);

        // Create the adapter that will return a fragment for each item
        pagerAdapter =
                new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter
        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the current screen density; at a
        // density of 2.0, for example, this gives 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Page callbacks keep live fragments' captions in step with captionsVisible.
        pager.setOnPageChangeListener(this);

        if(restoreIndexFromIntent) {
            int selectIndex = -1;

            // If the activity was started with a pending selection, then use that.
            Bundle extras = getIntent().getExtras();
            // When the extra is missing or holds -1, nothing is selected here and the pager stays
            // on its first page.
            if(extras != null)
                selectIndex = extras.getInt("index_position", -1);

            // Passing false jumps directly to the page without a scroll animation.
            if(selectIndex != -1)
                pager.setCurrentItem(selectIndex, false);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.setupAdLayout(this, adLayout, AdConfig.AdType.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onStart and repeats the restore done in onCreate, setting the flag
        // before the superclass restores the rest.
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back under the same key by onCreate and onRestoreInstanceState, with true as the
        // default.
        if(outState != null)
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group id identifies the action: 1 means wallpaper and 3 means share. Both items use
        // item id 0, so onContextItemSelected switches on the group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Updates pages position and position + 1 without animation. When position is the last page,
     * position + 1 falls outside the range and is ignored by updateFragmentCaptions.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This runs on every scroll step. Each call goes through instantiateItem, so both the page
        // being left and the next page show the current caption state; for example, dragging from
        // page 2 toward page 3 updates pages 2 and 3.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activePage = null;
        // The newly selected page is updated without animation.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        boolean handled = false;
        // Every action targets the page currently shown, regardless of which view opened the menu.
        int index = pager.getCurrentItem();

        if(index != -1) {
            switch(item.getGroupId()) {
                case 1: // Wallpaper
                    if(wallpaperEnabled)
                        checkPermissionThenSetWallpaper();
                    // Marked handled even when wallpaper is disabled, so the superclass never
                    // receives group 1.
                    handled = true;
                    break;

                case 2:
                    // Group 2 is consumed without doing anything.
                    handled = true;
                    break;

                case 3: // Share the current photo
                    if(shareEnabled) {
                        // createShareIntent returns null when sharing is off or the page has no
                        // photo, so only a non-null intent is started.
                        intent = createShareIntent(index);
                        if(intent != null)
                            startActivity(intent);
                    }
                    handled = true;
                    break;
            }
        }

        if(!handled)
            handled = super.onContextItemSelected(item);

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the options menu from the resource, then removes disabled items and adds share.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            // Removed caption item in menu if they are disabled
            if(!captionsDefault)
                menu.removeItem(R.id.captions);

            // Removed wallpaper item in menu if it is disabled
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // Share is added in code instead of coming from the menu resource, and is always shown
            // as an action with the share icon.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;

            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;

            // The current page is updated with animate set to true, and other live pages with
            // false. Pages not alive right now get the new state from getItem when they are rebuilt.
            case R.id.captions: {
                // The toggled value is also what getItem passes to pages built later.
                captionsVisible = !captionsVisible;

                int currentPage = pager.getCurrentItem();

                // Change the caption state for the current visible fragment.
                updateFragmentCaptions(currentPage, captionsVisible, true);

                // Change the caption state for all other fragments.
                for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                    // Destroyed pages hold cleared references, so get() returns null and those
                    // pages are skipped.
                    WeakReference<Fragment> existing = pagerAdapter.pageFragments.get(index);
                    PhotoViewerFragment fragment = (existing != null ? (PhotoViewerFragment) existing.get(): null);
                    if((index != currentPage) && (fragment != null))
                        fragment.showCaptions(captionsVisible, false);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void checkPermissionThenSetWallpaper() {
        // Must match the case value that onRequestPermissionsResult checks.
        permissionRequestCode = 2;

        // The permission is required because copyPhotoToStorage writes into the public Pictures
        // directory.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // This branch is taken when the user has refused before. OK in the dialog requests
                // the permission again, and Cancel only closes the dialog because the listener
                // acts on the positive button alone.
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery125563_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        } else {
            // With the permission already granted, the current page's photo is set at once.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as when the request is interrupted, counts as a denial,
                // and nothing further happens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Continues the flow started in checkPermissionThenSetWallpaper with the page
                    // current at result time.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    //----------------------------------------------------------------------------------------------
    // Photo Methods
    //----------------------------------------------------------------------------------------------

    private void updateFragmentCaptions(int index, boolean visible, boolean animate) {
        // The bounds check turns out-of-range indexes, such as -1, into a no-op. For valid
        // indexes, instantiateItem returns the live fragment or creates one, and the pageFragments
        // entry is refreshed as a side effect.
        if(index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if(fragment != null)
                fragment.showCaptions(visible, animate);
        }
    }

    private Uri copyPhotoToStorage(int photoIndex, boolean wallpaper) {
        Uri externalFile = null;

        String photoFile = getPhotoPath(photoIndex);
        if(photoFile != "") {
            Uri internalFile = Uri.parse(photoFile);

            if(internalFile != null) {
                File file = null;

                String name = internalFile.getLastPathSegment();
                String fileName = name;
                String extension = name.substring(name.lastIndexOf("."));

                if(wallpaper) {
                    if((name != null) && (!"".equals(name))) {
                        fileName = "wallpaper";
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if((name == null) || "".equals(name)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File dir = null;
                // getExternalStoragePublicDirectory first appeared in FROYO, so older releases
                // build the same Pictures path by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Incresdibles The Wallpapers");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Incresdibles The Wallpapers");

                if(!dir.exists())
                    dir.mkdirs();

                String filePath = dir.getAbsolutePath();

                if(filePath != null)
                    filePath = uniqueFileUri(filePath, fileName, extension);

                if(filePath != null) {
                    externalFile = Uri.parse(filePath);
                    if(externalFile != null)
                        file = new File(externalFile.getPath());
                }

                if(file != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoFile), file);

                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(externalFile);
                        // The media-scan broadcast asks the system to index the new file so
                        // MediaStore can find it, which setAsWallpaper then relies on.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returning null on a failed copy makes setAsWallpaper show the failure
                        // toast.
                        externalFile = null;
                    }
                }
            }
        }

        return externalFile;
    }

    private static String uniqueFileUri(String externalPhotoDir, String fileName, String extension) {

        int count = 0;
        String newFileName = fileName + extension;
        File file = new File(externalPhotoDir, newFileName);

        while(file.exists()) {
            ++count;
            newFileName = fileName + count + extension;
            file = new File(externalPhotoDir, newFileName);
        }

        // The parameter is reused to hold the result.
        externalPhotoDir = "file://" + externalPhotoDir + File.separator + newFileName;

        return externalPhotoDir;
    }

    /**
     * Streams the asset into the file through an 8192-byte buffer, replacing any previous content.
     * Any IOException is logged and rethrown after the close attempts.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at the end of the stream, and each write uses len because a
            // read can return fewer bytes than the buffer holds. A 20000-byte asset, for example,
            // is copied as 8192, 8192 and 3616 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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
                    // Closing the buffered output also flushes its final partial buffer; without
                    // this, the tail of the image would never reach the file.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Closes a stream that may not have been opened; a failed close is only logged.
     */
    private static void closeStream(InputStream stream) {
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser. The intent carries a content URI made of the
     * FileAssetProvider authority followed by the asset path, so the receiving app reads the photo
     * through that provider. Returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index)  {
        Intent shareIntent = null;
        if(shareEnabled) {
            Intent imageIntent = null;
            if(shareEnabled) {
                imageIntent = new Intent(Intent.ACTION_SEND);
                // The type is fixed as JPEG whatever the asset's extension.
                imageIntent.setType("image/jpeg");

                String photoFile = getPhotoPath(index);
                if (photoFile != "")
                    imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/" + photoFile));
                else
                    imageIntent = null;
            }

            if (imageIntent != null) {
                shareIntent = Intent.createChooser(imageIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Maps a page index to its asset path using the same folder prefix as getItem. An out-of-range
     * index or an empty array entry yields an empty string, which callers treat as "no photo."
     */
    private String getPhotoPath(int index) {
        String photoFile = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery125563_photo_files);
        if((index >= 0) && (index < photoFiles.length)) {
            photoFile = photoFiles[index];
            if(!"".equals(photoFile))
                photoFile = "Gallery125563/gallery_735781_692039_125563/" + photoFile;
        }

        return photoFile;
    }

    /**
     * From API 9, or when WallpaperHelper.isChooserRequired() is true, the photo is copied out,
     * resolved to a MediaStore content URI and offered through an ACTION_ATTACH_DATA chooser.
     * Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        Uri externalWallpaper = null;

        // With wallpaper disabled, the call does nothing; both branches also skip an index that
        // has no photo.
        if(wallpaperEnabled) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserRequired()) {
                if(wallpaperEnabled) {
                    String photoFile = getPhotoPath(index);
                    if(photoFile != "") {
                        // wallpaperEnabled is true at this point, so the copy is named after
                        // "wallpaper".
                        externalWallpaper = copyPhotoToStorage(index, wallpaperEnabled);
                        if(externalWallpaper == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(externalWallpaper.getPath());
                        String filePath = file.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[]{filePath};
                        // Looks up the copied file in MediaStore by its absolute path. The media
                        // scan requested during the copy is asynchronous and may not have
                        // finished, so a missing row falls through to inserting one.
                        Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, selection, selectionArgs, null);

                        if (imagecursor != null && imagecursor.moveToFirst()) {

                            int id = imagecursor.getInt(imagecursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            // A found row becomes a content URI by appending its id to the images
                            // collection URI.
                            externalWallpaper = Uri
                                    .withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);

                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            // Inserts a row holding only the file path; insert returns the new
                            // content URI, or null on failure.
                            externalWallpaper = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if(imagecursor != null)
                            imagecursor.close();

                        // Without a content URI, nothing is started and no message is shown.
                        if (externalWallpaper != null) {
                            // ACTION_ATTACH_DATA offers the image to apps that can use it, such as
                            // to set it as wallpaper; the MIME type is also supplied in a
                            // "mimeType" extra.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(externalWallpaper, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException ex) {
                                // This path runs when no app can take the intent:
                                // WallpaperHelper's fallback is used when one exists, otherwise
                                // the asset is streamed directly.
                                if(WallpaperHelper.hasFallback())
                                    WallpaperHelper.runFallback(this);
                                else {
                                    // No app can take the image, so set it directly.
                                    try {
                                        if (photoFile != "") {
                                            InputStream is = null;
                                            try {
                                                // The flag is set before setStream so the receiver
                                                // shows the success toast when the change broadcast
                                                // arrives.
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(photoFile);
                                                WallpaperManager.getInstance(this).setStream(is);

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // Cleared on failure so a later, unrelated wallpaper
                                                // change shows no success toast.
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            } finally {
                                                // The asset stream is closed whether or not
                                                // setStream succeeded.
                                                closeStream(is);
                                            }
                                        }
                                    } catch(NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Older releases without a chooser requirement stream the asset directly, so no
                // storage copy or MediaStore row is created.
                String photoFile = getPhotoPath(index);

                if (photoFile != "") {
                    InputStream is = null;
                    try {
                        wallpaperPending = true;
                        is = getResources().getAssets().open(photoFile);
                        WallpaperManager.getInstance(this).setStream(is);

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                        closeStream(is);
                    }
                }
            }
        }
    }


    /**
     * Being an inner class lets it read and clear the activity's wallpaperPending, turning the
     * system wallpaper-changed broadcast into a single success toast.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the toast to one per direct set.
                wallpaperPending = false;
            }
        }
    }
}
