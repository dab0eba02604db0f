/*
 * Shared mutable value, initialised from the build's application id.
 */
package ru.pelvaFen.utils;

import com.test.a7fon.BuildConfig;

public class Constants {

    /** The app's market package; a grid reply may name another. */
    public static String PACKAGE = BuildConfig.APPLICATION_ID;
}
