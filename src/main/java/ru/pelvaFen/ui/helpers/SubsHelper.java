/*
 * Sets FonApplication.SUBSCRIBED_STATUS; each call resets it to 0 whatever it held before.
 */
package ru.pelvaFen.ui.helpers;

import ru.pelvaFen.FonApplication;

/**
 * Billing stand-in: the store's subscription check is not rebuilt. It always answers unpaid, so
 * SUBSCRIBED_STATUS stays 0; only a test's own call may set it otherwise.
 */
public class SubsHelper {

    public static void fetchSubscritionPro() {
        FonApplication.SUBSCRIBED_STATUS = 0;
    }
}
