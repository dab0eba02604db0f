/*
 * Entry points for the auto change job: scheduling, cancelling and checking it by tag, with the
 * interval read from WallController.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import com.evernote.android.job.JobManager;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.wallpapers.auto.controller.WallController;
import ru.pelvaFen.wallpapers.evernote.AutowallSyncJob;

/**
 * Schedules the auto change job through the evernote JobManager, under TAG.
 */
public class WallTaskService {

    public static final String TAG = "AUTO_WALL";

    /** Schedules the next change one interval from now. */
    public static void startTaskService(Context context) {
        AutowallSyncJob.scheduleJob(getIntervalChange());
    }

    public static void cancelAllTasks(Context context) {
        // JobManager.create sets the manager up if needed, then drops every pending request under
        // TAG.
        JobManager.create(context).cancelAllForTag(TAG);
    }

    /** True while a job is scheduled under the tag. */
    public static boolean getWorkStatusByTag(String tag) {
        // JobManager.instance needs JobManager.create to have run earlier in this process.
        return !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty();
    }

    /** The interval between changes in seconds, from the AutoWallpaperDetails row. */
    public static long getIntervalChange() {
        // Uses FonApplication's context, so no caller context is needed.
        return new WallController(FonApplication.getInstance()).getTime();
    }
}
