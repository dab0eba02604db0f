/*
 * Lazily makes one Picasso on the application instance and hands out that same instance until
 * shutdown.
 */
package ru.pelvaFen.net;

import com.squareup.picasso.Picasso;

import ru.pelvaFen.FonApplication;

/**
 * The grid's own Picasso. shutdown() drops it with its memory cache; the next use makes a new one.
 */
public class PicassoHelper {

    private static final PicassoHelper sInstance = new PicassoHelper();
    private Picasso mPicasso;

    public static PicassoHelper getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized Picasso getPicasso() {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(FonApplication.getInstance()).build();
        }
        return mPicasso;
    }

    public synchronized void shutdown() {
        if (mPicasso != null) {
            mPicasso.shutdown();
            // Clearing the field is what lets the next getPicasso build a fresh instance.
            mPicasso = null;
        }
    }
}
