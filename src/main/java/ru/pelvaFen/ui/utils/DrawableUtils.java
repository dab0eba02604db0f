/*
 * Colour helper for TextViews.
 */
package ru.pelvaFen.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

public class DrawableUtils {

    /** Tints the view's text and compound drawables with the colour resource. */
    public static void setTint(Context context, int colorRes, TextView view) {
        // A null context or view makes the call do nothing instead of throwing.
        if (context == null || view == null) {
            return;
        }
        int color = ContextCompat.getColor(context, colorRes);
        view.setTextColor(color);
        // ColorStateList.valueOf gives one colour for every state, so pressed or disabled
        // drawables keep the same tint.
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color));
    }
}
