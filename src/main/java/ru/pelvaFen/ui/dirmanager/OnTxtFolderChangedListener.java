/*
 * Single callback that FileManagerActivity implements to show the new path.
 */
package ru.pelvaFen.ui.dirmanager;

/**
 * Told the path of the folder now shown.
 */
public interface OnTxtFolderChangedListener {
    void onTxtFolderChanged(String path);
}
