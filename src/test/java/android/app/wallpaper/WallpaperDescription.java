package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method signatures, and
 * Android 15's android-all lacks it, so the shadow fails to load. This empty class lets it load;
 * nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
