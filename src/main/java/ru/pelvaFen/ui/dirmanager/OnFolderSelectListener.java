/*
 * Callbacks from the folder list; FileManagerActivity implements them to navigate.
 */
package ru.pelvaFen.ui.dirmanager;

/**
 * Told when a folder row or the up row of the folder list is clicked.
 */
public interface OnFolderSelectListener {
    void onFolderClick(FileItem item);

    void onFolderUp();
}
