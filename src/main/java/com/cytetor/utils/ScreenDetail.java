package com.cytetor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenDetail {

    public static DisplayMetrics getScreenDetail(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp to px, rounded: 20dp at density 3.0 is 60px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to dp, rounded: 60px at density 3.0 is 20dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
