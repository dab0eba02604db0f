/*
 * Decodes a DocumentFile image into a bitmap, trims its width to the screen's aspect ratio at the
 * given crop position, and passes it to WallpaperManager. Read and set failures are logged and
 * otherwise ignored.
 */
package ru.pelvaFen.helpers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.InputStream;

import ru.pelvaFen.ui.utils.DisplayUtils;

public class WallpaperHelper {

    private static final String TAG = "WallpaperHelper";

    /**
     * Sets the picture as the wallpaper. A picture wider than the screen is cut to the screen's
     * proportions; crop is where the cut sits, in percent from the left (50 is the middle).
     */
    public static void setWallpaper(Context context, DocumentFile file, int crop) {
        try (InputStream in = context.getContentResolver().openInputStream(file.getUri())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A file that does not decode as an image is skipped without changing the wallpaper.
            if (bitmap == null) {
                return;
            }
            Point screen = DisplayUtils.getRealDisplaySize(context);
            // This width keeps the picture's full height at the screen's proportion; for example,
            // a 3000x2000 picture on a 1080x2400 screen gives 2000*1080/2400 = 900.
            int width = bitmap.getHeight() * screen.x / screen.y;
            // A picture no wider than that width is used whole.
            if (width > 0 && width < bitmap.getWidth()) {
                // crop is clamped to 0..100 and scales the spare width: with 2100 spare pixels,
                // crop 50 gives left 1050, crop 0 keeps the left edge and crop 100 the right edge.
                int left = (bitmap.getWidth() - width) * Math.max(0, Math.min(crop, 100)) / 100;
                bitmap = Bitmap.createBitmap(bitmap, left, 0, width, bitmap.getHeight());
            }
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "setWallpaper", e);
        }
    }
}
