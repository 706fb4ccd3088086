/*
 * Single callback with no arguments and no return value, carrying no data.
 */
package com.cytetor.utils;

/**
 * 密码输入完成回调接口
 */
public interface OnPasswordInputFinish {
    void inputFinish();
}
