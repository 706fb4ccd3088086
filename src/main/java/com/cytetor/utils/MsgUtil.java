/*
 * Shows toasts, reusing one shared Toast for plain messages and mapping network exceptions to
 * fixed user-facing messages.
 */
package com.cytetor.utils;

import android.content.Context;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class MsgUtil {
    /**
     * Created on the first call with that call's context; later calls only change the text, so
     * rapid messages replace one another instead of queueing.
     */
    public static Toast toast;

    public static void showToast(Context acc, String str) {
        if (toast == null) {
            toast = Toast.makeText(acc, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }
    public static void showException(Context context, Exception e) {
        // A null exception shows nothing.
        if (e == null) {
        } else if (e instanceof UnknownHostException) {
            Toast.makeText(context, "请检查网络是否打开...", Toast.LENGTH_LONG).show();
        } else if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "很抱歉，连接超时...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
