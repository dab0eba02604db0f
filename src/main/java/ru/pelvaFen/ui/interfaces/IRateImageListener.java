/*
 * Two callbacks: one gets the ImgObj to rate; deleteImage takes no arguments.
 */
package ru.pelvaFen.ui.interfaces;

import ru.pelvaFen.db.entities.ImgObj;

public interface IRateImageListener {
    void openRateDialog(ImgObj imgObj);

    void deleteImage();
}
