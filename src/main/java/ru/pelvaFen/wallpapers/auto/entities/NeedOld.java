/*
 * Single boolean flag, false unless set, read through getOld.
 */
package ru.pelvaFen.wallpapers.auto.entities;

/**
 * Whether the server counts this install as an old user to remind of new wallpapers.
 */
public class NeedOld {
    private boolean old;

    public boolean getOld() {
        return old;
    }
}
