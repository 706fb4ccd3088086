package com.apkfuns.logutils;

import android.util.Log;

/**
 * Stand-in for the LogUtils library (com.apkfuns.logutils, not served by any registry): only d,
 * which writes to android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
