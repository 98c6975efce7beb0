/*
 * Answers store questions from the values MivorioApplication read at startup, and builds store
 * links. extractPackageName takes the id parameter of a market-style link, getStoreUrl appends
 * that to the configured store URL, and openLink views a URI with a second URL to fall back on.
 * Every method except openLink reads MivorioApplication.getInstance(), so they work only after the
 * application's onCreate.
 */
package com.mivorio.dev692039.app735781;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What differs between the stores the app is built for; the settings come from
 * res/values/settings.xml through MivorioApplication.
 */
public class AppStoreUtils {

    public static boolean isWallpaperRestricted() {
        return MivorioApplication.getInstance().wallpaperRestricted;
    }

    public static boolean isAmazon() {
        // The constant is the receiver of equals, so a null setting gives false instead of
        // throwing.
        return "amazon".equals(MivorioApplication.getInstance().appStore);
    }

    public static boolean isOtherStore() {
        // Any setting that matches neither store constant counts as another store.
        return !isAmazon() && !"play".equals(MivorioApplication.getInstance().appStore);
    }

    /**
     * Returns PKG of a "details?id=PKG&..." link, else "".
     */
    public static String extractPackageName(String marketLink) {
        if (marketLink.startsWith("details?")) {
            final String packageName = Uri.parse("market://" + marketLink).getQueryParameter("id");

            if (packageName != null) {
                return packageName;
            }
        }

        return "";
    }

    /**
     * Views the uri, or the fallback URL when no activity takes it, in a task of its own so that
     * any context can open it.
     */
    public static void openLink(Context context, String uri, String fallbackUrl) {
        try {
            // The fallback runs only on ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            // The second start is not in a try block, so if nothing handles the fallback either,
            // its ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Returns the other store's URL for the link's package, or "" when no store URL is set.
     */
    public static String getStoreUrl(Context context, String marketLink) {
        final String storeUrl = MivorioApplication.getInstance().storeUrl;

        // Example: with a store URL ending in id= and the link details?id=com.example.app, the
        // result is that URL followed by com.example.app. A link that yields "" gives the store
        // URL alone.
        return storeUrl.isEmpty() ? "" : storeUrl + extractPackageName(marketLink);
    }
}
