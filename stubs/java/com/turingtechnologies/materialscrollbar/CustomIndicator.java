// Stand-in for the MaterialScrollBar library (not served), written from its callers.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Rounded badge shown left of the handle while it is dragged, with the position number.
 */
public class CustomIndicator extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public CustomIndicator(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        mBackground.setCornerRadius(24 * dp);
        mBackground.setColor(0xFF455A64);
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setMinWidth((int) (48 * dp));
        setMinHeight((int) (48 * dp));
        setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        setVisibility(View.GONE);
    }

    /** Badge colour. */
    void setIndicatorColour(int colour) {
        mBackground.setColor(colour);
    }

    /** Shows the adapter position, counted from 1. */
    void setPosition(int position) {
        setText(String.valueOf(position + 1));
    }
}
