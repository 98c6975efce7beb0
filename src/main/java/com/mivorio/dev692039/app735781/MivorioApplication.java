/*
 * onCreate stores the instance and the settings before it creates the interstitial helper.
 * AppStoreUtils, WallpaperHelper and ActivityLauncher, which read getInstance() and AdLoader's
 * field, can rely on both once the app is up.
 */
package com.mivorio.dev692039.app735781;

import android.app.Application;

/**
 * The app's Application: keeps itself for code without a Context, reads the store settings of
 * res/values/settings.xml and has AdLoader create the interstitial helper.
 */
public class MivorioApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static MivorioApplication instance;

    String appStore;
    String storeUrl;
    boolean wallpaperRestricted;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so anything reached from the rest of onCreate that calls getInstance() finds
        // it.
        instance = this;
        appStore = getString(R.string.app_store);
        storeUrl = getString(R.string.store_url);
        wallpaperRestricted = getResources().getBoolean(R.bool.wallpaper_restricted);

        AdLoader.createInterstitialHelper(this);
    }
}
