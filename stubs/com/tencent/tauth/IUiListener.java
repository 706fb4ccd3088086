package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's IUiListener (not served by any registry): the result of a
 * QQ share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
