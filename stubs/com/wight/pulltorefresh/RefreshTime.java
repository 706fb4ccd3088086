package com.wight.pulltorefresh;

import android.content.Context;

/**
 * Stand-in for the pull-to-refresh sample's RefreshTime (not served by any registry): the text of
 * the last refresh time, kept in SharedPreferences.
 */
public class RefreshTime {
    private static final String PREFERENCES = "refresh_time";
    private static final String KEY = "refresh_time";

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void setRefreshTime(Context context, String time) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, time).apply();
    }
}
