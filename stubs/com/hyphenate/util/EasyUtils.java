package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the Easemob/Hyphenate SDK's EasyUtils (not served by any registry): only
 * isAppRunningForeground, which asks the ActivityManager how important this app's process is.
 */
public class EasyUtils {

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
