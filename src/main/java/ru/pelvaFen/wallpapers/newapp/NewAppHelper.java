/*
 * The constructor keeps nothing from its context, and start returns at once.
 */
package ru.pelvaFen.wallpapers.newapp;

import android.content.Context;

/**
 * A notice of the maker's new app. This version holds no check for it: start() has nothing to start.
 */
public class NewAppHelper {

    public NewAppHelper(Context context) {
    }

    public void start() {
    }
}
