/*
 * GridLayoutManager that can be given a fixed amount of extra layout space, so more rows are built
 * and kept ahead of scrolling.
 */
package ru.pelvaFen.ui.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid that lays out (and so caches) extra space beyond the screen.
 */
public class PreCachingLayoutManager extends GridLayoutManager {

    /**
     * Extra space in px; -1 keeps the default.
     */
    private int mExtraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Any value from 0 up replaces the default; 0 means no extra space, and a negative value such
     * as -1 brings the default back.
     */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.mExtraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Used by the default calculateExtraLayoutSpace, in the direction of scrolling.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Example: after setExtraLayoutSpace(600), 600 px beyond the visible edge are laid out in
        // the direction of scrolling.
        if (mExtraLayoutSpace >= 0) {
            return mExtraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
