/*
 * The one InterstitialHelper lives in a static field. MivorioApplication.onCreate fills it through
 * createInterstitialHelper, and ActivityLauncher and refreshAds read it. setupAdLayout adds a new
 * BannerView to the given layout and starts its load.
 */
package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import adnetwork.BannerView;

/**
 * Fills the screens' banner areas and keeps the app's one interstitial helper loaded.
 */
public class AdLoader {

    /**
     * Null until createInterstitialHelper runs, so refreshAds and callers of getInterstitialHelper
     * need the application created first.
     */
    private static InterstitialHelper interstitialHelper;

    static void createInterstitialHelper(Context context) {
        interstitialHelper = new InterstitialHelper(context);
    }

    static InterstitialHelper getInterstitialHelper() {
        return interstitialHelper;
    }

    public static void setupAdLayout(Activity activity, LinearLayout adLayout, AdConfig.AdType adType) {
        final BannerView bannerView = new BannerView(activity);

        // The view is added before loadAd, and GalleryTest expects exactly this one child in the
        // content ad layout.
        adLayout.addView(bannerView);
        bannerView.loadAd();
    }

    /**
     * Loads a new interstitial when none is loaded.
     */
    public static void refreshAds() {
        if (!interstitialHelper.isLoaded()) {
            interstitialHelper.loadAd();
        }
    }
}
