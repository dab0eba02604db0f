/*
 * Maps FavoriteJob.TAG to a new FavoriteJob; any other tag returns null.
 */
package ru.pelvaFen.wallpapers.evernote.favorite;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Makes the FavoriteJob for its tag; other tags are left to the other creators.
 */
public class FavoriteJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        if (FavoriteJob.TAG.equals(tag)) {
            // Builds a fresh instance for every run.
            return new FavoriteJob();
        }
        return null;
    }
}
