/*
 * An ActiveAndroid row for one menu entry, holding its rzr key, title, count and type, plus an
 * icon that lives in memory only. The accessors are plain, except that getTitle falls back to rzr.
 */
package ru.pelvaFen.net.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of the menu. Server sections have type 0 and are keyed by rzr; the types MenuFragment
 * adds are 1 favourite, 2 downloaded, 3 new, 4 best, 5 premium and 6 PRO. The icon is not stored.
 */
@Table(name = "Section")
public class Section extends Model {

    @Column(name = "rzr")
    private String rzr;

    @Column(name = "title")
    private String title;

    /**
     * 0 on a new section until setCount is called.
     */
    @Column(name = "count")
    private int count;

    @Column(name = "type")
    private int type;

    /**
     * transient and without a Column, so neither the table nor Gson keeps it; it reads 0 until
     * setIcon is called.
     */
    private transient int icon;

    public String getRzr() {
        return rzr;
    }

    public void setRzr(String rzr) {
        this.rzr = rzr;
    }

    /** The title the server gave, else the rzr. */
    public String getTitle() {
        // Only a null title falls back; an empty title is returned as it is.
        return title != null ? title : rzr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
