/*
 * Runs the auto-wallpaper change as a job and keeps rescheduling itself under one tag while the
 * feature stays enabled. onRunJob calls changeWall, which runs WallController.start(false) and
 * schedules the next run after the controller's interval, or after an error about one second
 * later; when the feature is off it cancels pending jobs instead.
 */
package ru.pelvaFen.wallpapers.evernote;

import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.auto.controller.WallController;

public class AutowallSyncJob extends Job {

    public static final String TAG = "job_demo_tag";
    public static final String TAG_JOB = "AutowallSyncJob";

    @Override
    protected Result onRunJob(Params params) {

        changeWall();

        // Reports success even when changeWall failed, since failures are handled there by
        // rescheduling.
        return Result.SUCCESS;
    }

    private void changeWall() {

        final WallController wallController = new WallController(FonApplication.getInstance());
        try {

            if(wallController.isEnabledAutoWall) {

                wallController.start(false);
                final long time = wallController.getTime();
                if (wallController.isEnabledAutoWall)
                    scheduleJob(time);
                return;

            }else {
                cancelJob();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Errors that are not Exceptions propagate only when the feature is off; otherwise a
            // retry is scheduled.
            if (!wallController.isEnabledAutoWall)
                throw e;
            scheduleJob(0);
            return;
        }

        // on failure or when disabled, reschedule right away if still enabled
        if (wallController.isEnabledAutoWall)
            scheduleJob(0);
    }

    public static void cancelJob(){
        Log.e(TAG_JOB, "---cancelJob");
        JobManager.instance().cancelAllForTag(WallTaskService.TAG);
    }

    public static void scheduleJob() {

        Log.i(TAG_JOB, "---start scheduleJob");
        scheduleJob(1);
    }


    public static void scheduleJob(long time) {

        // Logs time multiplied by 1000, e.g. 60 is shown as 60000, then schedules the next run
        // that many seconds from now (at least one).
        Log.i(TAG_JOB, "---start scheduleJob time: " + time * 1000);
        // setUpdateCurrent replaces any pending request with this tag, so only one run is queued
        // at a time.
        new JobRequest.Builder(WallTaskService.TAG).setExact(Math.max(time, 1) * 1000).setUpdateCurrent(true).build().schedule();
    }
}
