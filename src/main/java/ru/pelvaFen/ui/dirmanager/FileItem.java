/*
 * Holds one row of the folder list as an immutable pair of a File and a type flag, TYPE_UP for the
 * parent row and TYPE_FILE for any entry.
 */
package ru.pelvaFen.ui.dirmanager;

import java.io.File;

/**
 * A row of the folder list: the parent folder (TYPE_UP) or an entry of the shown folder.
 */
public class FileItem {

    public static final int TYPE_UP = 0, TYPE_FILE = 1;

    private final File file;
    private final int type;

    public FileItem(File file, int type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }
}
