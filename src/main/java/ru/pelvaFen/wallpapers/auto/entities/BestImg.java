/*
 * Read-only holder; with no setters, fields keep defaults of null and 0 until something such as a
 * JSON parser fills them.
 */
package ru.pelvaFen.wallpapers.auto.entities;

/**
 * A picture's standing: its sid, likes, the user's vote and its top (mean rating).
 */
public class BestImg {
    private String id;
    private int likes;
    private int vote;
    private double top;

    public String getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public int getVote() {
        return vote;
    }

    public double getTop() {
        return top;
    }
}
