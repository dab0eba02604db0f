/*
 * Holds one page of the picture grid reply; its fields are read through getters, and id can also
 * be read as a public field.
 */
package ru.pelvaFen.net.responses;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * A page of pictures: max is the total the query has, mass an error text.
 */
public class ImagesRes {
    /**
     * The pictures of this page, read by the grid's page loading.
     */
    public ImgObj[] id;
    private int max;
    private String mass;
    private String app;
    private String name;
    private Warning warning;

    public ImgObj[] getId() {
        return id;
    }

    public int getMax() {
        return max;
    }

    public String getMass() {
        return mass;
    }

    public String getApp() {
        return app;
    }

    public String getName() {
        return name;
    }

    public Warning getWarning() {
        return warning;
    }
}
