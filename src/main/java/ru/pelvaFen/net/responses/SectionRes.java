/*
 * Holds the menu reply as fields read through getters; nice and domain are public and have no
 * getters, so callers read them directly.
 */
package ru.pelvaFen.net.responses;

import com.google.gson.annotations.SerializedName;

import ru.pelvaFen.net.entities.Section;

/**
 * The menu reply: the sections and the server's config.
 */
public class SectionRes {
    private Section[] sort;
    public int nice;
    /**
     * The reply key is new, a Java keyword, so the field takes another name and the annotation
     * maps the key to it.
     */
    @SerializedName("new")
    private int newCountItem;
    public String domain;
    private String developer;
    private String app;
    /**
     * Maps the snake_case reply key to a camelCase field, like admob, ad_show and ad_stop below.
     */
    @SerializedName("new_app")
    private String newApp;
    private String pro;
    private String ads;
    @SerializedName("admob")
    private String adMob;
    @SerializedName("ad_show")
    private int adShow;
    @SerializedName("ad_stop")
    private int adStop;
    /**
     * A long, not an int like the other numbers here.
     */
    private long utime;
    private int version;
    private int noads;
    private int rate;
    private Rezerv rezerv;

    public Section[] getSort() {
        return sort;
    }

    public int getNewCountItem() {
        return newCountItem;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getApp() {
        return app;
    }

    public String getNewApp() {
        return newApp;
    }

    public String getPro() {
        return pro;
    }

    public String getAds() {
        return ads;
    }

    public String getAdMob() {
        return adMob;
    }

    public int getAdShow() {
        return adShow;
    }

    public int getAdStop() {
        return adStop;
    }

    public long getUtime() {
        return utime;
    }

    public int getVersion() {
        return version;
    }

    public int getNoads() {
        return noads;
    }

    public int getRate() {
        return rate;
    }

    public Rezerv getRezerv() {
        return rezerv;
    }
}
