/*
 * Caches in one process-wide synchronized set the sids of pictures the current user marked liked
 * in the ImgObj table. load rebuilds the set from the database, and isLiked answers from memory
 * without a query.
 */
package ru.pelvaFen.db;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * The sids the user liked, kept in memory from the ImgObj table.
 */
public class LikeHelper {

    private static final Set<String> sLiked = Collections.synchronizedSet(new HashSet<String>());

    public static void load(Context context) {
        Set<String> liked = new HashSet<>();
        for (ImgObj img : ImgObj.getFavoritesImages()) {
            liked.add(img.getSid());
        }
        // The new set is built before sLiked is touched, so if the query throws, the old contents
        // stay in place.
        sLiked.clear();
        sLiked.addAll(liked);
    }

    public static boolean isLiked(String sid) {
        return sLiked.contains(sid);
    }
}
