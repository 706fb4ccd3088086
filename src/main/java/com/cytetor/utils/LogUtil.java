/*
 * Static wrappers send messages to android.util.Log at info, error, debug or verbose level.
 */
package com.cytetor.utils;

import android.content.Context;
import android.util.Log;

/**
 * All output goes under tag "MiveZa" and only while istest is true.
 */
public class LogUtil {

    static String TAG = "MiveZa";

    /**
     * Non-final and checked on every call, so setting it to false silences all output at once.
     */
    static boolean istest = true;


    public static void i(    Context context, String msg) {
        if (istest) {
            Log.i(TAG, msg);
        }

    }

    /**
     * In the two-argument forms only the second argument is written to the log.
     */
    public static void e(String msg, String msg1) {
        if (istest) {
            Log.e(TAG, msg1);
        }

    }

    public static void d(String msg, String msg1) {
        if (istest) {
            Log.d(TAG, msg1);
        }

    }

    public static void v(String msg, String msg1) {
        if (istest) {
            Log.v(TAG, msg1);
        }


    }


    public static void i(String msg) {
        if (istest) {
            Log.i(TAG, msg);
        }

    }

    public static void e(String msg) {
        if (istest) {
            Log.e(TAG, msg);
        }

    }
    public static void d(String msg) {
        if (istest) {
            Log.d(TAG, msg);
        }

    }
    public static void v(String msg) {
        if (istest) {
            Log.v(TAG, msg);
        }


    }
}
