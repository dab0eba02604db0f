/*
 * Tells the evernote JobManager which Job to build for a tag.
 */
package ru.pelvaFen.wallpapers.evernote;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import ru.pelvaFen.wallpapers.auto.WallTaskService;

/**
 * Creates the auto change job for the tag WallTaskService schedules.
 */
public class AutowallJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        if (WallTaskService.TAG.equals(tag)) {
            return new AutowallSyncJob();
        }
        // null signals that this creator does not handle the tag.
        return null;
    }
}
