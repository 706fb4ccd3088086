package com.miveza.config;

import android.os.Environment;

import java.io.File;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * Prefix of every image path the server returns, e.g. "upload/a.jpg" becomes
     * "http://app.example/upload/a.jpg".
     */
    public static final String Image_URL = "http://app.example/";

    /**
     * Where ShareCodeActivity saves its screenshot and the WeChat/QQ image shares read it from.
     */
    public static File getShotFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "share_shot.png");
    }
}
