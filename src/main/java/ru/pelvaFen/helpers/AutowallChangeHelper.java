/*
 * Starts a WallController on the application instance, passing true, to run a single wallpaper
 * change.
 */
package ru.pelvaFen.helpers;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.wallpapers.auto.controller.WallController;

/**
 * Changes the wallpaper once, now.
 */
public class AutowallChangeHelper {

    public void onHandleIntent() {
        new WallController(FonApplication.getInstance()).start(true);
    }
}
