package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which its SDK 35 jar lacks;
 * without it no WallpaperManager call runs under test. Nothing at SDK 35 creates one.
 */
public final class WallpaperDescription {
}
