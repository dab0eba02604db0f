/*
 * Keeps the server base address: fetch reads the saved domain, or DEFAULT_DOMAIN when none is
 * saved, and passes it to HttpHelper.setBaseUrl.
 */
package ru.pelvaFen.ui.settings;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;

/**
 * The server address, a setting in "main" under "domain". The server may send a new one with the
 * menu; until a domain is saved the default is used.
 */
public class DomainHelper {

    public static final String DEFAULT_DOMAIN = "https://api.images.example";

    public void fetch(Context context) {
        String domain = new PrefHelper(context, "main").getString("domain", DEFAULT_DOMAIN);
        HttpHelper.setBaseUrl(domain);
    }

    public void saveDomain(Context context, String domain) {
        // Null or empty values are ignored, so a blank value never erases the saved address; a new
        // one takes effect only at the next fetch.
        if (!TextUtils.isEmpty(domain)) {
            new PrefHelper(context, "main").saveString("domain", domain);
        }
    }
}
