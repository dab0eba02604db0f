package com.activeandroid.util;

/** ActiveAndroid stand-in: its log helper, handing on to android.util.Log. */
public final class Log {
    private Log() {
    }

    /**
     * Always logs, unlike ActiveAndroid, which logs only when logging is enabled.
     */
    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
