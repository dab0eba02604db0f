/*
 * Two read-only values: ver defaults to 0 and name to null when absent.
 */
package ru.pelvaFen.wallpapers.auto.entities;

/**
 * The newest version code the server knows and the package to update.
 */
public class NeedUpdate {
    private int ver;
    private String name;

    public int getVer() {
        return ver;
    }

    public String getName() {
        return name;
    }
}
