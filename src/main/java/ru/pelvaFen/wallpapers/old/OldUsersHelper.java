/*
 * Each call to start opens a new background thread that runs OldUsersAppWallController.execute
 * with the held Context, so the caller never waits for the server.
 */
package ru.pelvaFen.wallpapers.old;

import android.content.Context;

/**
 * Asks the server, off the main thread, whether to remind an old user of new wallpapers.
 */
public class OldUsersHelper {

    private final Context context;

    public OldUsersHelper(Context context) {
        this.context = context;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new OldUsersAppWallController(context).execute();
            }
        }).start();
    }
}
