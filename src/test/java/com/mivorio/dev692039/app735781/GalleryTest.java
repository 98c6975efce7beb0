/*
 * Robolectric tests of the gallery screen, Gallery125563, plus helpers that ContentTest reuses.
 * The tests check the launcher entry and each thumbnail against its asset, and that a tap opens
 * the detail screen only after the interstitial dialog is dismissed. Set as wallpaper must copy
 * the photo to public Pictures, register the copy with the media store and offer it through an
 * ATTACH_DATA chooser, with checks of the storage-permission flow and the fallbacks when no app
 * takes the chooser. Sharing and the asset content provider are tested as well. MediaProviderRole
 * replaces the media store, so inserts and queries land in a list whose positions give the row
 * ids.
 */
package com.mivorio.dev692039.app735781;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The folder under assets that holds the gallery's photos and thumbnails. File names come from
     * the string arrays.
     */
    static final String ASSET_DIR = "Gallery125563/gallery_735781_692039_125563/";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsEveryThumbnailLoadedFromItsAsset() throws Exception {
        // The launcher activity is found through the package manager, so the test shows that the
        // manifest launches Gallery125563.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        final String launcherActivity =
                app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        final Gallery125563 gallery = (Gallery125563) Robolectric
                .buildActivity(Class.forName(launcherActivity).asSubclass(Activity.class), launcher).setup().get();
        final String[] thumbnails = app.getResources().getStringArray(R.array.Gallery125563_photo_index_files);
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        // The one child is the BannerView that AdLoader.setupAdLayout adds.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
        // Every thumbnail must be laid out at once at the test's screen size, or the loop below
        // would find missing view holders.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            // awaitImage runs the looper until Glide has set the drawable.
            final ImageView thumbnail = awaitImage(grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.thumbnail));
            final Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            final Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open(ASSET_DIR + thumbnails[i]));

            // Glide 3 decodes a JPEG to ARGB_8888 only with GlideConfiguration's option.
            assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
            // The width and the pixel at (8, 8) tie each shown bitmap to its own asset.
            assertEquals(asset.getWidth(), shown.getWidth());
            assertEquals(asset.getPixel(8, 8), shown.getPixel(8, 8));
        }
    }

    @Test
    public void tapOpensThePhotoOnceTheInterstitialIsDismissed() {
        final Gallery125563 gallery = startGallery();

        // The interstitial shows as a dialog, and nothing is started until it is dismissed.
        thumbnailCell(gallery, 1).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Dismissing the dialog and then idling lets the pending Runnable start the detail screen.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery125563_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra, the key that ContentTest passes
        // too.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItThroughItsMediaStoreRow() throws Exception {
        // Registered before anything is chosen, so the copy's media row is recorded.
        final MediaProviderRole media = playMediaProvider();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Gallery125563 gallery = startGallery();
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Incresdibles The Wallpapers");

        // Entry 0 of the context menu is set as wallpaper.
        chooseFromContextMenu(thumbnailCell(gallery, 2), 0);
        final File copy = new File(dir, "wallpaper.jpg");
        assertArrayEquals(assetBytes(2), Files.readAllBytes(copy.toPath()));
        // The copy is also handed to the media scanner by broadcast, with its path as data.
        assertEquals(copy.getAbsolutePath(), lastBroadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getData().getPath());
        // The query found no row for the path, so the copy was inserted and became row 1.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        assertAttachData(gallery, "content://media/external/images/media/1");

        // The next copy takes a new name; the scanner has indexed it already, so its row is reused.
        final File secondCopy = new File(dir, "wallpaper1.jpg");
        // Adding the path first makes the fake's query find it at index 1, that is id 2. No insert
        // follows, and the list stays at two.
        media.paths.add(secondCopy.getAbsolutePath());
        chooseFromContextMenu(thumbnailCell(gallery, 0), 0);
        assertArrayEquals(assetBytes(0), Files.readAllBytes(secondCopy.toPath()));
        // Still two entries, which shows no insert was made for the second copy.
        assertEquals(2, media.paths.size());
        assertAttachData(gallery, "content://media/external/images/media/2");
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionAndGoesOnOnlyWhenGranted() {
        // No permission is granted here, so the first choice requests it.
        playMediaProvider();
        final Gallery125563 gallery = startGallery();
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        chooseFromContextMenu(thumbnailCell(gallery, 1), 0);
        // Request code 2 is the one the gallery uses for this request, and the results below are
        // sent with it.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(gallery).getNextStartedActivity(); // the system's permission prompt
        // Both a denial and an empty result, which is what an interrupted request delivers, must
        // start nothing.
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // With a rationale due, the dialog's positive button makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        // Kept to show that the rationale dialog itself makes no new request.
        final Object firstRequest = shadowOf(gallery).getLastRequestedPermission();
        chooseFromContextMenu(thumbnailCell(gallery, 1), 0);
        final android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(firstRequest, shadowOf(gallery).getLastRequestedPermission());
        // Only the positive button requests the permission.
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(permissions, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Takes away the system prompt started by that request.
        shadowOf(gallery).getNextStartedActivity();

        // The grant is recorded in the shadow as well as reported in the result below.
        shadowOf(app).grantPermissions(permissions);
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // With the grant in place, the flow goes on to the chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnAppForTheChooserTheWallpaperIsSetByTheFallbackOrDirectly() throws Exception {
        playMediaProvider();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, startActivity throws for any intent no activity resolves, so
        // here the chooser counts as unhandled.
        shadowOf(app).checkActivities(true);
        final Gallery125563 gallery = startGallery();

        // With no app for the chooser and no picker registered yet, the wallpaper is set directly
        // through WallpaperManager.
        chooseFromContextMenu(thumbnailCell(gallery, 3), 0);
        final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The width ties the set bitmap to photo 3.
        assertEquals(BitmapFactory.decodeStream(app.getAssets().open(ASSET_DIR + photoFile(3))).getWidth(),
                wallpaper.getWidth());
        // No toast yet, because success is reported only once ACTION_WALLPAPER_CHANGED arrives.
        assertNull(ShadowToast.getLatestToast());
        // The broadcast is sent by hand, and the idle delivers it to the gallery's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Where the system has a wallpaper picker, it is the fallback.
        final ComponentName picker = new ComponentName("system", "system.Picker");
        // The filter needs CATEGORY_DEFAULT, because resolution of an implicit startActivity
        // requires it.
        final IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
        chooseFromContextMenu(thumbnailCell(gallery, 3), 0);
        // Once a picker resolves, the fallback starts it instead of setting the wallpaper
        // directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() {
        final Gallery125563 gallery = startGallery();

        // Entry 1 of the context menu is share.
        chooseFromContextMenu(thumbnailCell(gallery, 2), 1);
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The SEND intent is wrapped in the chooser as EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/"
                + ASSET_DIR + photoFile(2)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesTheBytesAndDescriptionOfAnAsset() throws Exception {
        // After the authority, the path is the asset's full path inside the assets folder.
        final Uri uri = Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/"
                + ASSET_DIR + photoFile(1));
        final byte[] bytes = assetBytes(1);

        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The query gives one row with display name, size, MIME type and _data, where _data is the
        // file name alone.
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(photoFile(1), row.getString(row.getColumnIndex("_display_name")));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            assertEquals(photoFile(1), row.getString(row.getColumnIndex("_data")));
        }
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));

        // A path that names no asset.
        final Uri missing = Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException ex) {
            // The error message is the unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), ex.getMessage());
        }
        try (Cursor row = app.getContentResolver().query(missing, null, null, null, null)) {
            // For a missing asset the query still returns a cursor, but one without a _size
            // column.
            assertEquals(-1, row.getColumnIndex("_size"));
        }
    }

    static Gallery125563 startGallery() {
        // setup creates, starts and resumes the gallery, and the idle lets posted work such as
        // grid layout and the first binds finish.
        final Gallery125563 gallery = Robolectric.buildActivity(Gallery125563.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static View thumbnailCell(Gallery125563 gallery, int position) {
        // Returns the cell's item view. If that position has no view holder yet, the lookup is
        // null and this throws.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Long-presses the view and picks the entry of the context menu that opens.
     */
    static void chooseFromContextMenu(View view, int entry) {
        // performLongClick returns true only when a listener or a context menu took the press.
        assertTrue(view.performLongClick());
        // Robolectric shows the context menu as an alert dialog, and clickOnItem picks an entry by
        // its position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // The idle runs whatever the chosen item posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until Glide has handed the view its image.
     */
    static ImageView awaitImage(View view) throws InterruptedException {
        final ImageView image = (ImageView) view;
        // At most 500 rounds of 10 ms, about 5 s. Glide decodes on background threads, so the real
        // sleep gives them time, and the idle then runs their callbacks on the main looper.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned even if still empty, and the caller's drawable check then fails.
        return image;
    }

    static String photoFile(int index) {
        // The index is into the full-size photo names, not the thumbnail names.
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery125563_photo_files)[index];
    }

    static byte[] assetBytes(int index) throws Exception {
        final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        try (InputStream in = assets.open(ASSET_DIR + photoFile(index))) {
            return in.readAllBytes();
        }
    }

    static void assertAttachData(Activity activity, String expectedUri) {
        // Takes the next started activity, so each call uses up one start.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.parse(expectedUri), attach.getData());
    }

    private Intent lastBroadcast(String action) {
        final List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Searches from the newest, so the last matching broadcast is returned, and null when none
        // matches.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i);
            }
        }
        return null;
    }

    static MediaProviderRole playMediaProvider() {
        final MediaProviderRole media = new MediaProviderRole();
        // Puts the fake in place of the media store's provider for every content resolver in the
        // test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        return media;
    }

    /**
     * Plays the system's media provider: one row a file path, as the scanner or an insert leaves it.
     */
    static class MediaProviderRole extends ContentProvider {
        /**
         * Position i holds the path of row id i + 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first selection argument is taken as the file path. A match gives one row whose
            // only value is its id, so the projection must name one column.
            final MatrixCursor rows = new MatrixCursor(projection);
            if (paths.contains(args[0])) {
                rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new id is the list size after the add, so the first insert gives .../1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is ever updated.
            return 0;
        }
    }
}
