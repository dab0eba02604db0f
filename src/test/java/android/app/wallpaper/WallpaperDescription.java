package android.app.wallpaper;

/** SDK 36 class named in Robolectric's ShadowWallpaperManager; without it WallpaperManager cannot load on SDK 35. */
public final class WallpaperDescription {
}
