/*
 * Serves both as the Gson-mapped picture from the server and as the ActiveAndroid model of the
 * ImgObj table, where a row is found by sid plus user. currentUser picks the owner of rows, rowOf
 * finds or makes one such row, and the two list queries feed LikeHelper and LoadedImgHelper. The
 * is_liked and is_loaded flags are stored as ints, with 1 meaning set. The Parcelable code copies
 * the eight declared fields but not the row id, so a copy read from a Parcel looks unsaved.
 */
package ru.pelvaFen.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * A picture as the server sends it (its sid under "id"), and a row of the ImgObj table for the
 * pictures a user liked, downloaded or rated.
 */
@Table(name = "ImgObj")
public class ImgObj extends Model implements Parcelable {

    /**
     * The server's id becomes sid and is stored in the sid column, separate from the row id that
     * getId returns.
     */
    @SerializedName("id")
    @Column(name = "sid")
    private String sid;

    @Column(name = "user")
    private String user;

    @SerializedName("is_liked")
    @Column(name = "is_liked")
    private int is_liked;

    @Column(name = "is_loaded")
    private int is_loaded;

    @Column(name = "crop")
    private int crop;

    @Column(name = "vote")
    private int vote;

    @Column(name = "top")
    private double top;

    @SerializedName("likes")
    @Column(name = "count_likes")
    private int countLikes;

    public ImgObj() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
     * added at the same place in both methods.
     */
    protected ImgObj(Parcel in) {
        sid = in.readString();
        user = in.readString();
        is_liked = in.readInt();
        is_loaded = in.readInt();
        crop = in.readInt();
        vote = in.readInt();
        top = in.readDouble();
        countLikes = in.readInt();
    }

    /**
     * Parcelable requires this so Android can rebuild ImgObj objects and arrays from a Parcel.
     */
    public static final Creator<ImgObj> CREATOR = new Creator<ImgObj>() {
        @Override
        public ImgObj createFromParcel(Parcel in) {
            return new ImgObj(in);
        }

        @Override
        public ImgObj[] newArray(int size) {
            return new ImgObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(user);
        dest.writeInt(is_liked);
        dest.writeInt(is_loaded);
        dest.writeInt(crop);
        dest.writeInt(vote);
        dest.writeDouble(top);
        dest.writeInt(countLikes);
    }

    /** The email of the logged-in user, else the install id: the owner of liked and loaded rows. */
    public static String currentUser() {
        FonApplication app = FonApplication.getInstance();
        // Rows made before login are owned by the install id and are not found after login,
        // because the owner then becomes the email.
        if (app.getCurrentUser() != null) {
            return app.getCurrentUser().getEmail();
        }
        return new PrefHelper(app, "main").getString("install_id", null);
    }

    /** The user's row of that sid, or a new unsaved one (getId() null) when there is none. */
    public static ImgObj rowOf(String sid, String user) {
        // executeSingle yields null when no row has this sid and user, and that case is handled
        // below.
        ImgObj row = new Select().from(ImgObj.class).where("sid = ? and user = ?", sid, user).executeSingle();
        if (row == null) {
            // The new row is not saved here; the caller fills it and calls save, as RateHelper
            // does.
            row = new ImgObj();
            row.sid = sid;
            row.user = user;
        }
        return row;
    }

    public static List<ImgObj> getFavoritesImages() {
        // Ordering by Id lists the rows in ascending row id.
        return new Select().from(ImgObj.class)
                .where("user = ? and is_liked = ?", currentUser(), 1).orderBy("Id").execute();
    }

    public static List<ImgObj> getDownloadImages() {
        return new Select().from(ImgObj.class)
                .where("user = ? and is_loaded = ?", currentUser(), 1).orderBy("Id").execute();
    }

    public String getSid() {
        return sid;
    }

    /** Sets the sid. */
    public void setId(String sid) {
        this.sid = sid;
    }

    public void setIs_liked(boolean liked) {
        // Stored as 1 or 0 because the list queries compare is_liked with 1.
        this.is_liked = liked ? 1 : 0;
    }

    public int getCrop() {
        return crop;
    }

    public void setCrop(int crop) {
        this.crop = crop;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public int getCountLikes() {
        return countLikes;
    }

    public void setCountLikes(int countLikes) {
        this.countLikes = countLikes;
    }
}
