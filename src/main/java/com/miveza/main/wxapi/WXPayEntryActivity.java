package com.miveza.main.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.miveza.main.BaseActivity;
import com.miveza.user.NewUpgradeShopOwnerActivity;
import com.miveza.user.UserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's answer: the WeChat SDK opens this screen with the payment's result. It shows paid or
 * not paid and goes on by {@link #type}, as the paying screen's Alipay branch does: 0 an order
 * (MyPayActivity with "resultcode" 0/1), 1 a recharge (UserInfo with "resultcode" 0/1), 2 the
 * shop-owner upgrade (back to NewUpgradeShopOwnerActivity, whose onNewIntent reads "code":
 * 0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /** What the payment is for, set by the screen that starts it: 0 order, 1 recharge, 2 upgrade. */
    public static int type;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        Toast.makeText(this, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        if (type == 2) {
            intent.setClass(this, NewUpgradeShopOwnerActivity.class);
            intent.putExtra(NewUpgradeShopOwnerActivity.BUNDLE_KEY_PAY_RESULT_CODE, resp.errCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setClass(this, type == 1 ? UserInfo.class : MyPayActivity.class);
            intent.putExtra("resultcode", paid ? 0 : 1);
        }
        startActivity(intent);
        finish();
    }
}
