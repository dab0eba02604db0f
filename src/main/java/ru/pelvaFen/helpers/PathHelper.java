/*
 * Wraps the downloaded folder from PathUtils as an IFile. It also returns the path of that
 * folder's best_week subfolder without creating it.
 */
package ru.pelvaFen.helpers;

import android.content.Context;

import java.io.File;

import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;

public class PathHelper {

    public static IFile getDownloadedFolder() {
        return FHelper.parse(PathUtils.getDownloadedPath());
    }

    /** The folder the best picture of the week is saved in. */
    public static String getBestWeekImageDir(Context context) {
        return new File(PathUtils.getDownloadedPath(), "best_week").getAbsolutePath();
    }
}
