package com.cytetor.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Image paths from the server may use backslashes ("upload\\a.jpg"); they are turned into
     * forward slashes so the path can be appended to a URL. null gives "".
     */
    public static String correctImageUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.replace("\\", "/");
    }
}
