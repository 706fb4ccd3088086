package com.miveza.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置/修改支付密码的输入框: the password pad without the close button and amount, whose title
 * shows the current step's prompt.
 */
public class UpPasswordView extends PasswordView {

    public UpPasswordView(Context context) {
        this(context, null);
    }

    public UpPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCancelImageView.setVisibility(View.GONE);
        mContentTextView.setVisibility(View.GONE);
    }

    /** Shows the prompt, e.g. "请输入确认密码". */
    public void setMsg(String msg) {
        mTitleTextView.setText(msg);
    }
}
