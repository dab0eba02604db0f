/*
 * Each call to start opens a new background thread that runs UpdateAppWallController.execute with
 * the held Context, so the calling thread never waits for the check.
 */
package ru.pelvaFen.wallpapers.update;

import android.content.Context;

/**
 * Asks the server, off the main thread, whether a newer version is out.
 */
public class UpdateHelper {

    private final Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UpdateAppWallController(context).execute();
            }
        }).start();
    }
}
