/*
 * Tests the app's store links and its interstitial ad flow under Robolectric. Store tests call
 * runIntent on the shared application and read the intent it started. They change the app's
 * appStore and storeUrl fields, and in one case the package manager, to steer which link is built.
 * Ad tests take the helper from AdLoader and drive it against a gallery activity. They dismiss the
 * latest dialog and idle the main looper so the dismiss callbacks and posted loads run before each
 * check.
 */
package com.mivorio.dev692039.app735781;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketAndAdsTest {

    private static final String PACKAGE = "com.mivorio.dev692039.app735781";

    /**
     * The cast gives the tests direct write access to the appStore and storeUrl fields that choose
     * the link.
     */
    private final MivorioApplication app = (MivorioApplication) RuntimeEnvironment.getApplication();

    @Test
    public void marketLinkOpensThePlayStoreOrItsWebPage() {
        // Activity checks are off by default, so Robolectric records the market intent even though
        // no activity handles that scheme.
        new Market211103().runIntent(app);
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowOf(app).getNextStartedActivity().getData());

        final ComponentName browser = new ComponentName("browser", "browser.Main");
        final IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // With only a browser registered for http and checkActivities on, the market intent no
        // longer resolves, and the test expects runIntent to start the web page instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        new Market211103().runIntent(app);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void marketLinkOpensTheAmazonOrOtherStoreTheAppIsBuiltFor() {
        app.appStore = "amazon";
        new Market211103().runIntent(app);
        assertEquals(Uri.parse("amzn://apps/" + PACKAGE), shadowOf(app).getNextStartedActivity().getData());
        // Only a details query yields the id, cut at the next ampersand: "details?id=a.b&hl=en"
        // gives "a.b".
        assertEquals("a.b", AppStoreUtils.extractPackageName("details?id=a.b&hl=en"));
        assertEquals("", AppStoreUtils.extractPackageName("developer?id=a.b"));

        app.appStore = "other";
        new Market211103().runIntent(app);
        // For a store with no storeUrl set, nothing is started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The storeUrl is used as a prefix with the package name appended.
        app.storeUrl = "otherstore://app/";
        new Market211103().runIntent(app);
        assertEquals(Uri.parse("otherstore://app/" + PACKAGE), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void showThenRunsTheActionOnceAtTheMomentItsStateSays() {
        final Gallery125563 gallery = GalleryTest.startGallery();
        final InterstitialHelper helper = AdLoader.getInterstitialHelper();
        // A one-element array lets the anonymous Runnable change the count.
        final int[] runs = new int[1];
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        // state, then the runs after showThen, after the ad shows and after it is dismissed
        final int[][] moments = {
                {AdState.IMMEDIATE, 1, 1, 1},
                {AdState.BEFORE_SHOW, 1, 1, 1},
                {AdState.ON_SHOW, 0, 1, 1},
                {AdState.ON_DISMISS, 0, 0, 1},
        };

        // In the ON_SHOW row, for example, showThen leaves the count at 0, show raises it to 1 and
        // dismissing keeps it at 1.
        for (int[] moment : moments) {
            helper.state = moment[0];
            runs[0] = 0;
            // showThen returns true in every row, even where it has already run the action.
            assertTrue(helper.showThen(action));
            assertEquals(moment[1], runs[0]);
            helper.show(gallery);
            assertEquals(moment[2], runs[0]);
            // Dismissing fires the dialog's listener, and idling runs work posted to the main
            // looper, so every row starts with an ad loaded again.
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(moment[3], runs[0]);
        }

        // Until the shown ad is replaced, the action runs at once.
        helper.show(gallery);
        runs[0] = 0;
        // Right after a show, with no new ad loaded yet, showThen returns false and runs the
        // action itself.
        assertFalse(helper.showThen(action));
        assertEquals(1, runs[0]);
        // Idling lets the posted load finish, so the helper is ready again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isLoaded());
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPauseAfterAnAdIsShown() {
        final Gallery125563 gallery = GalleryTest.startGallery();
        final AudioItem earlier = new AudioItem();
        // pendingItem and resumeAllowed are static, so their values carry across tests unless a
        // test sets them as this one does.
        InterstitialHelperBase.pendingItem = earlier;
        InterstitialHelperBase.resumeAllowed = false;

        // No ad has been shown yet, so the receiver leaves the pending item as it is.
        sendPaused();
        assertSame(earlier, InterstitialHelperBase.pendingItem);

        AdLoader.getInterstitialHelper().show(gallery);
        sendPaused();
        // This intent carries the event under the code's hidden extra name, so the kept item is none.
        assertNull(InterstitialHelperBase.pendingItem);

        // The first pause after the show has been used up, so a second pause no longer touches the
        // item.
        InterstitialHelperBase.pendingItem = earlier;
        sendPaused();
        assertSame(earlier, InterstitialHelperBase.pendingItem);
    }

    private void sendPaused() {
        app.sendBroadcast(new Intent("").putExtra("", AudioActions.PlaybackEvent.Paused.name()));
        // Robolectric delivers the broadcast on the main looper, so idling makes the receiver run
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
