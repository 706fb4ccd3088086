package com.cytetor.utils;

/**
 * 网络地址工具类
 */
public class NetworkUtils {

    /**
     * Returns the value of the query parameter name in url, e.g. "mma://goods?goodId=12&a=b" and
     * "goodId" give "12". A missing parameter gives "".
     */
    public static String getValueByName(String url, String name) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }
}
