/*
 * Holds in a synchronized static set the sids of the current user's downloaded pictures. load
 * rebuilds the set wholesale from the ImgObj rows whose is_loaded is 1.
 */
package ru.pelvaFen.db;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * The sids the user downloaded, kept in memory from the ImgObj table.
 */
public class LoadedImgHelper {

    private static final Set<String> sLoaded = Collections.synchronizedSet(new HashSet<String>());

    public static void load(Context context) {
        Set<String> loaded = new HashSet<>();
        for (ImgObj img : ImgObj.getDownloadImages()) {
            loaded.add(img.getSid());
        }
        sLoaded.clear();
        sLoaded.addAll(loaded);
    }
}
