/*
 * The constructor ignores its context; constructing and starting have no effect.
 */
package ru.pelvaFen.wallpapers.bestmonth;

import android.content.Context;

/**
 * The best picture of the month. This version holds no check for it: start() has nothing to start.
 */
public class BestWallpaperMonthHelper {

    public BestWallpaperMonthHelper(Context context) {
    }

    public void start() {
    }
}
