package com.miveza.main.wxapi;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.miveza.main.BaseActivity;

/**
 * The payment result page. The order screens (Alipay) and WXPayEntryActivity pass "resultcode",
 * 0 paid or 1 not paid; Zhifu (balance or commission) passes "reusultcode" with the server's code,
 * 200 when paid.
 */
public class MyPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = getIntent().getIntExtra("resultcode", 1) == 0
                || getIntent().getIntExtra("reusultcode", 0) == 200;
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(paid ? "支付成功" : "支付失败");
        setContentView(text);
    }
}
