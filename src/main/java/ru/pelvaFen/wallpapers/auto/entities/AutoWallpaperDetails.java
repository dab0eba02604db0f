/*
 * ActiveAndroid model; each field maps to the column named in its annotation, so renaming a column
 * name changes the stored schema.
 */
package ru.pelvaFen.wallpapers.auto.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The auto change settings: every count units (value 0 minutes, 1 hours, 2 days), from source 0
 * favourites, 1 downloads or 2 the folder sourceDir.
 */
@Table(name = "AutoWallpaperDetails")
public class AutoWallpaperDetails extends Model {

    @Column(name = "value")
    public int value;

    @Column(name = "count")
    public int count;

    @Column(name = "source")
    public int source;

    /**
     * Read only when source is 2. Example: value 1, count 3 means every three hours.
     */
    @Column(name = "source_dir")
    public String sourceDir;

    public int getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public int getSource() {
        return source;
    }
}
