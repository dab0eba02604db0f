package ru.pelvaFen.sd;

import androidx.documentfile.provider.DocumentFile;

/**
 * A folder of pictures.
 */
public interface IFile {

    /** The pictures in the folder. */
    DocumentFile[] listFilesWithFilter();

    /** The file of that name in the folder, which may not exist yet. */
    DocumentFile getFile(String name);
}
