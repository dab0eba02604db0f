package ru.pelvaFen.db;

import com.activeandroid.query.Select;

import ru.pelvaFen.db.entities.ImgObj;

public class RateHelper {

    /**
     * Stores the picture's vote and top on its row of the current user, making the row when the
     * picture has none yet.
     */
    public static void setRate(ImgObj imgObj) {
        ImgObj row = new Select().from(ImgObj.class)
                .where("sid = ? and user = ?", imgObj.getSid(), ImgObj.currentUser()).executeSingle();
        if (row == null) {
            row = new ImgObj();
            row.setId(imgObj.getSid());
            row.setUser(ImgObj.currentUser());
            row.setCrop(imgObj.getCrop());
            row.setCountLikes(imgObj.getCountLikes());
        }
        row.setVote(imgObj.getVote());
        row.setTop(imgObj.getTop());
        row.save();
    }
}
