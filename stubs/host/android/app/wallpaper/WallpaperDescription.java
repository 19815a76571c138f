package android.app.wallpaper;

/**
 * Host stand-in, on the test classpath only: Robolectric 4.18.1's ShadowWallpaperManager names
 * this class, which SDK 35 lacks, so WallpaperManager.getInstance fails without it. It is empty.
 */
public final class WallpaperDescription {
}
