/*
 * Wrapper whose id field holds a BestImg, not a string.
 */
package ru.pelvaFen.wallpapers.auto.entities;

/**
 * The best picture of the week.
 */
public class BestImgRes {
    private BestImg id;

    public BestImg getId() {
        return id;
    }
}
