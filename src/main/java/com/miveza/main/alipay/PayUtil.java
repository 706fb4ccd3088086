/*
 * Builds and submits payment orders through the Alipay SDK. getOrderInfo joins the order fields
 * into a key="value" string separated by "&". startAlipay then appends a signature that the caller
 * has already computed over that exact string, adds the signature type, and runs PayTask.pay,
 * returning the SDK's result string to the caller.
 */
package com.miveza.main.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class PayUtil {
    public static final String PARTNER = "YOUR_PARTNER_ID";
    private static final int SDK_PAY_FLAG = 1;
    public static final String SELLER = "seller@shop.example";

    public static String getOrderInfo(String out_trade_no, String notify_url, String subject, String body, String total_fee) {
        // Values go in verbatim between double quotes with no escaping. For example, out_trade_no
        // "A1" adds &out_trade_no="A1", so the signature the caller makes must cover this exact
        // text.
        String orderInfo = (new StringBuilder()).append("partner=\"" + PARTNER + "\"").append("&seller_id=\"" + SELLER + "\"").toString();
        orderInfo += "&out_trade_no=\"" + out_trade_no + "\"";
        orderInfo += "&subject=\"" + subject + "\"";
        orderInfo += "&body=\"" + body + "\"";
        orderInfo += "&total_fee=\"" + total_fee + "\"";
        orderInfo += "&notify_url=\"" + notify_url + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    public static String startAlipay(Activity activity,String orderInfo,String source) {
        String sign = source;
        String sign_type = getSignType();
        // The final string has the form orderInfo&sign="..."&sign_type="RSA"; the SDK's true flag
        // is passed unchanged.
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + sign_type;
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(payInfo, true);
        return result;
    }

    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
