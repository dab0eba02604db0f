/*
 * Turns a Base64 string back into UTF-8 text.
 */
package ru.pelvaFen.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The login reply comes as Base64 of its UTF-8 JSON.
 */
public class EncryptHelper {

    public static String decrypt(String s) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
