/*
 * Resolves the pictures folder, preferring app-specific external storage and falling back to
 * internal storage. It maps files there to content URIs through FileProvider, using the package
 * name plus .fileprovider as the authority.
 */
package ru.pelvaFen.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

import ru.pelvaFen.FonApplication;

/**
 * Where downloaded pictures are kept, and content URIs to write them through.
 */
public class PathUtils {

    /** The app's folder of downloaded pictures. */
    public static String getDownloadedPath() {
        FonApplication app = FonApplication.getInstance();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // pictures folder then lives under the internal files directory.
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Runs on every call so callers can write at once; an existing folder is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The content URI of an image file in the app's folders, null for a file elsewhere. */
    public static Uri getImageContentUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The content URI of a new image of that name in the downloaded folder. */
    public static Uri setImageContentUri(Context context, String name) {
        // The file need not exist yet; only its path is mapped.
        return getImageContentUri(context, new File(getDownloadedPath(), name));
    }
}
