/*
 * RecyclerView whose layout and touch handling catch IndexOutOfBoundsException instead of letting
 * it end the app; the three constructors just forward, so XML inflation works.
 */
package ru.pelvaFen.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that survives the known "Inconsistency detected" crashes of layout and touch.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // A layout pass that throws is logged and abandoned; the next requested layout runs
            // super.onLayout again.
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            return super.onTouchEvent(e);
        } catch (IndexOutOfBoundsException ex) {
            // Returning false reports the event as unhandled, so that touch is dropped instead of
            // crashing.
            return false;
        }
    }
}
