/*
 * Answers whether the app currently lacks a given permission. It does this through ContextCompat's
 * self-permission check against the application context.
 */
package com.cytetor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查权限的工具类
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker holds no reference to an activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    /**
     * True when the app has not been granted permission.
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
