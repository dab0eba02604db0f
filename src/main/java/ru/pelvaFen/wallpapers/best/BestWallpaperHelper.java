/*
 * Sets the best-week alarm only after checking the feature's setting.
 */
package ru.pelvaFen.wallpapers.best;

import android.content.Context;

import ru.pelvaFen.wallpapers.bestweek.BestWallpaperWeekHelper;

/**
 * Keeps the best-week alarm set while that feature is on.
 */
public class BestWallpaperHelper {

    private final Context context;

    public BestWallpaperHelper(Context context) {
        this.context = context;
    }

    public void start() {
        // When the feature is off, no alarm is set.
        if (new BestWallpaperWeekHelper(context).isEnabled(context)) {
            new BestWallpaperAlarmReceiver().setAlarm(context);
        }
    }
}
