/*
 * Single callback reporting a confirm-or-cancel flag plus an integer dialog identifier.
 */
package com.cytetor.utils;

/**
 * @Description: 自定义对话框的回调接口
 */
public interface OnDialogClickListener {
    void onClickListener(boolean confirm, int dialogId);
}
