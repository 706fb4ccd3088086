/*
 * Shows a confirmation screen after a VIP upgrade, with the price passed in the launching intent
 * and the current user's display name. The name is the nickname, or the masked mobile number when
 * the nickname is empty. Both the back icon and the view button close the screen.
 */
package com.miveza.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.R;

//升级VIP成功弹框
public class UpgradeSuccessActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = UpgradeSuccessActivity.class.getSimpleName();
    /**
     * Callers put the paid amount as a float under this key; if it is missing, the price shows as
     * ￥0.00.
     */
    public static final String BUNDLE_KEY_PRICE = "price";

    private float mPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_success);

        initData();
        initView();
    }

    private void initData() {
        mPrice = getIntent().getFloatExtra(BUNDLE_KEY_PRICE, 0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_price)).setText(String.format("￥%.2f", mPrice));
        UserInfoBean userinfo = UserInfoUtil.getUserInfo(this, ShareUtils.getToken(this));
        // An empty nickname falls back to the mobile number with its middle digits (indices 3 to
        // 6) replaced by asterisks.
        if(TextUtils.isEmpty(userinfo.getNickname()))
            ((TextView) findViewById(R.id.tv_name)).setText("示例会员_" + userinfo.getMobile().substring(0, 3) + "****" + userinfo.getMobile().substring(7));
        else
            ((TextView) findViewById(R.id.tv_name)).setText(userinfo.getNickname());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_look).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to finish, so either button just closes this screen.
        switch (v.getId()){
            case R.id.iv_back:
            case R.id.tv_look:
                finish();
        }
    }
}
