/*
 * Checks whether the app holds the SET_WALLPAPER permission and whether any activity resolves
 * ACTION_SET_WALLPAPER, and starts that intent on request. Both checks go through
 * MivorioApplication.getInstance(), so they need the application created.
 */
package com.mivorio.dev692039.app735781;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * How a wallpaper is set when the app can't set it itself, or no app takes the "set as" chooser.
 */
public class WallpaperHelper {

    /**
     * The chooser is required when the app may not set the wallpaper itself.
     */
    public static boolean isChooserRequired() {
        // Outside an incoming call this checks the app's own grant.
        return MivorioApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.SET_WALLPAPER)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The fallback is the system's wallpaper picker, where there is one.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        // Call only when hasFallback is true. With no handler, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
