package com.miveza.user;

import android.os.Bundle;
import android.widget.TextView;

import com.miveza.main.R;

//升级VIP失败弹框: the success screen's layout and buttons, with the failure in place of the price
public class UpgradeFailedActivity extends UpgradeSuccessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_price)).setText("升级失败，请稍后重试或联系客服");
    }
}
