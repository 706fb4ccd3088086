package com.cytetor.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏工具类
 */
public class ScreenShot {

    /**
     * Draws the activity's window content into a bitmap and writes it as a PNG to path.
     */
    public static void shoot(Activity activity, String path) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileUtil.saveBitmap(bitmap, path);
        bitmap.recycle();
    }
}
