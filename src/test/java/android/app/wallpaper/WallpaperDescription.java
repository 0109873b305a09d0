package android.app.wallpaper;

/**
 * Test helper, not the framework's class: Robolectric 4.18.1's wallpaper shadow names this Android 16
 * class in its methods, and SDK 35 has none, so WallpaperManager could not load under it.
 */
public final class WallpaperDescription {
}
