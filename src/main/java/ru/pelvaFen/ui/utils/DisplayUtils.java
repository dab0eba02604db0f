/*
 * Reads the display size from the context's resources.
 */
package ru.pelvaFen.ui.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /** The display's full size in pixels. */
    public static Point getRealDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // x is the width and y the height, in the current orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
