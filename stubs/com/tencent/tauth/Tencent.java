package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Tencent QQ open SDK's Tencent (not served by any registry): sharing goes through
 * the QQ app, which this machine does not have, so shareToQQ answers as the SDK does when it cannot
 * share: onError on the listener.
 */
public class Tencent {
    private static final int ERROR_NO_QQ_APP = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_QQ_APP, "QQ is not installed",
                "app " + appId + " cannot share to QQ: no QQ app on this device"));
    }
}
