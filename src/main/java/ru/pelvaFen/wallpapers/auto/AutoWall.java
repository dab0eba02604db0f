/*
 * Decides whether the automatic wallpaper schedule must be restarted and, when it must, resets the
 * background task and runs one wallpaper change off the caller's thread. checkNeedTurnWallpaper
 * reads the stored flags and the stored next-change time, then calls startAutoWall, which cancels
 * and starts WallTaskService before the optional immediate change.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;
import android.os.AsyncTask;

import ru.pelvaFen.helpers.AutowallChangeHelper;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.SettingsPref;

public class AutoWall {

    /**
     * Runs one change on an AsyncTask worker thread. A null context skips the change.
     */
    private static void changeWallPaperInBackground(final Context context) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if(context == null) return null;
                new AutowallChangeHelper().onHandleIntent();
                return null;
            }


        }.execute();
    }

    public static void checkNeedTurnWallpaper(Context context) {

        AutoWallpaperHelper helper = new AutoWallpaperHelper();
        // Does nothing when the unlock-change flag is set, when auto change is disabled, or when
        // the config hides auto change.
        if(AutoWallpaperHelper.getUnlockChangeWall(context) || !helper.isEnabled(context) || !ConfigHelper.isShowAutoChange()) {
            return;
        }

        long next = AutoWallpaperHelper.getNextChangeWall(context);

        // Converts to seconds to match the stored time. For example, next 1000 and now 1200 means
        // the slot was missed.
        long current = System.currentTimeMillis() / 1000;

        boolean isWorked = WallTaskService.getWorkStatusByTag("AUTO_WALL");
        boolean isFirst = SettingsPref.isFirstStartAfterUpdate(context);
        // restart when the change time has passed, the task is not running, or after an update
       if( next > 0 && next < current  ||  !isWorked ||  isFirst) {
            startAutoWall(context, true);
        }

    }


    public static void startAutoWall(final Context context, boolean isStartNow) {

        // Cancels before starting, so the new registration begins from an empty task set.
        WallTaskService.cancelAllTasks(context);

        WallTaskService.startTaskService(context);
        if(isStartNow) {
            changeWallPaperInBackground(context);
        }

    }



}
