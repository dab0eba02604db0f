/*
 * Input checks for forms.
 */
package ru.pelvaFen.ui.utils;

import java.util.regex.Pattern;

public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** True when s has from min to max characters. */
    public static boolean length(String s, int min, int max) {
        // Both bounds are inclusive, so length("abc", 3, 5) is true; null is always false.
        return s != null && s.length() >= min && s.length() <= max;
    }
}
