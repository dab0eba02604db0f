/*
 * Holds the best-week setting and the last notified id in "main", and starts the check on a
 * background thread.
 */
package ru.pelvaFen.wallpapers.bestweek;

import android.content.Context;

import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * The best picture of the week feature: on by default; remembers the last id notified.
 */
public class BestWallpaperWeekHelper {

    private final Context context;

    public BestWallpaperWeekHelper(Context context) {
        this.context = context;
    }

    public boolean isEnabled(Context context) {
        return new PrefHelper(context, "main").getBoolean("best_week_enabled", true);
    }

    public boolean isLastID(Context context, String id) {
        // equals is called on id, so a null id throws; before any save the stored value is null,
        // so every id counts as new.
        return id.equals(new PrefHelper(context, "main").getString("best_week_last_id", null));
    }

    public void setLastID(Context context, String id) {
        new PrefHelper(context, "main").saveString("best_week_last_id", id);
    }

    /** Checks for a new best picture off the main thread. */
    public void start() {
        // A plain thread keeps the controller's work off the caller's thread; nothing waits for
        // it, so start returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new BestWeekWallController(context).execute();
            }
        }).start();
    }
}
