/*
 * Holds one value, domain, read directly as a public field.
 */
package ru.pelvaFen.net.responses;

/**
 * The reserve server the menu reply names.
 */
public class Rezerv {
    public String domain;
}
