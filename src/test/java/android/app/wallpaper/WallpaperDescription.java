// Test host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which SDK 35's android-all lacks; with it on the test class path WallpaperManager loads there.
package android.app.wallpaper;

/**
 * Declares no members, since the shadow only needs the class name to resolve.
 */
public final class WallpaperDescription {
}
