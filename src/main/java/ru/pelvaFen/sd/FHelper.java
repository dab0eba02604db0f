/*
 * Wraps a plain file-system folder as an IFile. parse builds the wrapper for a path without
 * checking it. listFilesWithFilter returns the folder's picture files. getFile names a child
 * whether or not it exists.
 */
package ru.pelvaFen.sd;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FHelper {

    /** The folder at this path. */
    public static IFile parse(String path) {
        return new Folder(new File(path));
    }

    private static class Folder implements IFile {
        private final File dir;

        Folder(File dir) {
            this.dir = dir;
        }

        @Override
        public DocumentFile[] listFilesWithFilter() {
            List<DocumentFile> images = new ArrayList<>();
            // listFiles gives null when the path is not a readable folder, which yields an empty
            // array rather than an error.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The root locale keeps lowercasing the same under any device language, so
                    // PHOTO.JPG matches .jpg.
                    String name = file.getName().toLowerCase(Locale.ROOT);
                    // Only regular files with one of the four picture endings count; subfolders
                    // and other files are skipped.
                    if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp"))) {
                        images.add(DocumentFile.fromFile(file));
                    }
                }
            }
            return images.toArray(new DocumentFile[0]);
        }

        @Override
        public DocumentFile getFile(String name) {
            // The DocumentFile wraps the path as is; nothing here checks or creates the file.
            return DocumentFile.fromFile(new File(dir, name));
        }
    }
}
