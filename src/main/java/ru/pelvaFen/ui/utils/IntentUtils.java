/*
 * Builds intents that open external apps.
 */
package ru.pelvaFen.ui.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /** Opens the app's page in the market. */
    public static Intent getIntentForOpenAppInMarket(String packageName) {
        // Starting this intent throws ActivityNotFoundException when no installed app handles the
        // market scheme.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
