/*
 * Single callback asking its owner to fetch items for a position.
 */
package ru.pelvaFen.ui.interfaces;

public interface LoadImagesListener {
    /** The grid reached a position that has no item yet. */
    void loadImages(int position);
}
