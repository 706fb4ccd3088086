package com.miveza.main.wxapi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment from the server's /api/Wxpay/wxPay reply. The pay parameters (appid,
 * partnerid, prepayid, package, noncestr, timestamp, sign) are read from the reply's "data", or
 * from the reply itself when it has no "data". WeChat reports the outcome to WXPayEntryActivity.
 */
public class WXPay {

    public WXPay(Context context, String content) {
        JSONObject json = JSON.parseObject(content);
        JSONObject data = json.containsKey("data") ? json.getJSONObject("data") : json;
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        // false when WeChat is not installed: no result ever reaches WXPayEntryActivity then.
        boolean sent = api.sendReq(req);
        LogUtil.i("WXPay sendReq " + sent);
    }
}
