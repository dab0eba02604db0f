/*
 * One callback that hands the grid's paged items and position to whoever shows the preview.
 */
package ru.pelvaFen.ui.interfaces;

import java.util.HashMap;

import ru.pelvaFen.db.entities.ImgObj;

public interface IImagePreviewListener {
    /** Opens the preview at position of the grid's pages (page index to position to picture). */
    void openPreview(int position, int max, HashMap<Integer, HashMap<Integer, ImgObj>> items);
}
