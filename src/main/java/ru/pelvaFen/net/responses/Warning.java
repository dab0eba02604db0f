/*
 * Carries the notice text from the server and puts it into a layout's warning_text view, then
 * makes that layout visible.
 */
package ru.pelvaFen.net.responses;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelvaFen.R;

/**
 * A notice the server sends with a grid page.
 */
public class Warning {
    private String text;

    /** Shows the text in the warning box. */
    public void updateUI(Activity activity, LinearLayout box) {
        // With a null activity or box the call changes nothing, so an earlier hidden box stays
        // hidden.
        if (activity == null || box == null) {
            return;
        }
        ((TextView) box.findViewById(R.id.warning_text)).setText(text);
        box.setVisibility(View.VISIBLE);
    }
}
