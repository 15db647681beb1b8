/*
 * Writes info-level log lines, under a caller's tag or the fixed default tag.
 */
package com.lorsator.client.util;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "lmgc";

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        log(TAG, message);
    }
}
