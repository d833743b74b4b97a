package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods,
 * and SDK 35's android-all lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
