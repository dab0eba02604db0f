/*
 * Maps the screen's shorter side to one of three picture sizes and also records the choice in
 * shared state.
 */
package ru.pelvaFen.ui.helpers;

import ru.pelvaFen.FonApplication;

/**
 * Size of the grid's pictures for the screen.
 */
public class QualityImage {

    /**
     * Picks the picture size for the screen's shorter side in px and stores it in
     * FonApplication.imageQuality.
     */
    public static int getImageQuality(int shortSide) {
        int quality;
        // Lower bounds are inclusive: 479 gives 150, 480 and 720 give 300, and 1080 gives 450.
        if (shortSide < 480) {
            quality = 150;
        } else if (shortSide < 1080) {
            quality = 300;
        } else {
            quality = 450;
        }
        FonApplication.imageQuality = quality;
        return quality;
    }
}
