/*
 * Robolectric tests of the photo detail screen, Gallery125563_Content. It must open on the index
 * in the index_position extra and show that photo with its title and caption. It must offer share
 * and set as wallpaper through the context and options menus, keep caption toggles across
 * recreation on every live page, and take the up arrow back to the gallery. Helpers from
 * GalleryTest supply asset paths and bytes, a fake media provider, the context-menu step and the
 * wait for Glide. Each test starts the screen with startContent, which idles the main looper
 * before any page is looked at.
 */
package com.mivorio.dev692039.app735781;

import static com.mivorio.dev692039.app735781.GalleryTest.ASSET_DIR;
import static com.mivorio.dev692039.app735781.GalleryTest.assertAttachData;
import static com.mivorio.dev692039.app735781.GalleryTest.assetBytes;
import static com.mivorio.dev692039.app735781.GalleryTest.awaitImage;
import static com.mivorio.dev692039.app735781.GalleryTest.chooseFromContextMenu;
import static com.mivorio.dev692039.app735781.GalleryTest.photoFile;
import static com.mivorio.dev692039.app735781.GalleryTest.playMediaProvider;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Robolectric's application, whose resources and assets supply the expected strings and bytes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnTheChosenPhotoWithItsTitleCaptionAndContextMenu() throws Exception {
        // Index 2 goes in through the intent extra, and the pager must open on it.
        final Gallery125563_Content content = startContent(2).get();
        final View page = page(content, 2).getView();

        assertEquals(2, content.pager.getCurrentItem());
        assertEquals(app.getResources().getStringArray(R.array.Gallery125563_photo_titles)[2],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.Gallery125563_photo_captions)[2],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // awaitImage polls until Glide sets the drawable. The height and the pixel at (8, 8) tie
        // the bitmap to this asset and not to a neighbour's.
        final Bitmap shown = ((BitmapDrawable) awaitImage(page.findViewById(R.id.photo)).getDrawable()).getBitmap();
        final Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open(ASSET_DIR + photoFile(2)));
        assertEquals(asset.getHeight(), shown.getHeight());
        assertEquals(asset.getPixel(8, 8), shown.getPixel(8, 8));

        // Entry 1 of the photo's context menu is share, and the chooser it starts carries the SEND
        // intent as EXTRA_INTENT.
        chooseFromContextMenu(page.findViewById(R.id.photo), 1);
        final Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI is the asset provider's authority followed by the asset's path inside the
        // assets folder.
        assertEquals(Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/"
                + ASSET_DIR + photoFile(2)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        // Opens on page 1, so the pages on either side are live as well.
        final ActivityController<Gallery125563_Content> controller = startContent(1);

        // One click hides the captions, which shows that pages start with them visible.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        assertCaptionsOfLivePages(controller.get(), View.GONE);

        // recreate rebuilds the activity and its fragments from saved state, and the idle lets the
        // restored pages finish their views.
        final Gallery125563_Content recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptionsOfLivePages(recreated, View.GONE);

        // Page 3 lies beyond the pages kept around item 1, so its view is built only now and must
        // still come up hidden.
        recreated.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(page(recreated, 3)));

        // A second click shows the captions again on every live page, including those built after
        // recreation.
        assertTrue(shadowOf(recreated).clickMenuItem(R.id.captions));
        assertCaptionsOfLivePages(recreated, View.VISIBLE);
    }

    @Test
    public void optionsMenuSetsTheCurrentPhotoAsWallpaperAndSharesIt() throws Exception {
        // The fake provider records the inserted path, so the wallpaper copy's media row can be
        // checked.
        final GalleryTest.MediaProviderRole media = playMediaProvider();
        // Granted up front, so set as wallpaper skips the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Gallery125563_Content content = startContent(3).get();
        // The menu is read from the toolbar that MivorioActivity made the action bar.
        final Menu menu = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu();

        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        // The photo set is number 3, because the screen opened on index 3.
        assertTrue(shadowOf(content).clickMenuItem(R.id.set_as_wallpaper));
        // The copy goes to a folder of the app's under the public Pictures directory.
        final File copy = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Incresdibles The Wallpapers"), "wallpaper.jpg");
        assertArrayEquals(assetBytes(3), Files.readAllBytes(copy.toPath()));
        // With no row yet for the path, the copy was inserted as the provider's first row, so the
        // attached URI ends in 1.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        assertAttachData(content, "content://media/external/images/media/1");

        // Share sends the same photo as a JPEG stream through the asset provider.
        assertTrue(shadowOf(content).clickMenuItem(R.id.share));
        final Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev692039.app735781.provider.FileAssetProvider/"
                + ASSET_DIR + photoFile(3)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upArrowOfTheDetailScreenLeadsBackToTheGallery() {
        // Started first so its action bar can be compared. The gallery shows no up arrow.
        final Gallery125563 gallery = GalleryTest.startGallery();
        final Gallery125563_Content content = startContent(0).get();
        final TypedValue background = new TypedValue();

        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The detail screen takes the pinned variant of the overrides style.
        content.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(0xFF212121, background.data);

        // Home goes to MivorioActivity.onOptionsItemSelected, which must start the gallery and
        // finish this screen.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        final Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery125563.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    private ActivityController<Gallery125563_Content> startContent(int index) {
        // setup creates, starts, resumes and shows the activity, and the idle after it lets posted
        // work such as page creation finish.
        final ActivityController<Gallery125563_Content> controller = Robolectric.buildActivity(
                Gallery125563_Content.class,
                new Intent(app, Gallery125563_Content.class).putExtra("index_position", index)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static PhotoViewerFragment page(Gallery125563_Content content, int index) {
        // Looks the page up by position in the adapter's map of weak references. The result is
        // null once that page has been released.
        return (PhotoViewerFragment) content.pagerAdapter.pageFragments.get(index).get();
    }

    private static void assertCaptionsOfLivePages(Gallery125563_Content content, int visibility) {
        // The current page is checked directly, then every other page whose reference is still
        // set.
        assertEquals(visibility, captions(page(content, content.pager.getCurrentItem())));
        for (WeakReference<Fragment> live : content.pagerAdapter.pageFragments.values()) {
            // Released pages have no view to check, so they are skipped.
            if (live.get() != null) {
                assertEquals(visibility, captions((PhotoViewerFragment) live.get()));
            }
        }
    }

    private static int captions(PhotoViewerFragment page) {
        // Reads the visibility of the page's caption block, which showCaptions sets.
        return page.getView().findViewById(R.id.photo_captions).getVisibility();
    }
}
