/*
 * Holds the request values for one grid, all fixed once the constructor has run.
 */
package ru.pelvaFen.net.entities;

/**
 * What a grid asks the server for.
 */
public class ReqImages {
    public final String tip;
    public final int top;
    public final String sch;
    public final int spn;
    public final String rzr;
    public final String color;
    public final int nrzr;

    /**
     * The values are stored exactly as given, nulls included; nothing here checks them.
     */
    public ReqImages(String tip, int top, String sch, int spn, String rzr, String color, int nrzr) {
        this.tip = tip;
        this.top = top;
        this.sch = sch;
        this.spn = spn;
        this.rzr = rzr;
        this.color = color;
        this.nrzr = nrzr;
    }
}
