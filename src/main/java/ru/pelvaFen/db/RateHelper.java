/*
 * Copies a picture's vote and top from a server ImgObj onto the current user's database row, using
 * ImgObj.rowOf to find or make the row and save to store it.
 */
package ru.pelvaFen.db;

import ru.pelvaFen.db.entities.ImgObj;

public class RateHelper {

    /**
     * Stores the picture's vote and top on its row of the current user, making the row when the
     * picture has none yet.
     */
    public static void setRate(ImgObj imgObj) {
        ImgObj row = ImgObj.rowOf(imgObj.getSid(), ImgObj.currentUser());
        // Crop and like count are copied only into a new row, so an existing row keeps its own
        // crop and count.
        if (row.getId() == null) {
            row.setCrop(imgObj.getCrop());
            row.setCountLikes(imgObj.getCountLikes());
        }
        row.setVote(imgObj.getVote());
        row.setTop(imgObj.getTop());
        row.save();
    }
}
