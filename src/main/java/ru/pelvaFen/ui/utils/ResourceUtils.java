/*
 * Resolves theme attributes to resource ids.
 */
package ru.pelvaFen.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ResourceUtils {

    /** The drawable resource id the theme's attribute points at, 0 when unset. */
    public static int getDrawableByAttrId(Context context, int attrId) {
        // The attribute is resolved against the context's theme, and the id is read before
        // recycle, because the array can't be used after it is freed.
        TypedArray array = context.obtainStyledAttributes(new int[]{attrId});
        int id = array.getResourceId(0, 0);
        array.recycle();
        return id;
    }
}
