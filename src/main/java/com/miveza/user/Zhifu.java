/*
 * Takes the payment password and pays an order with it. onCreate reads payfrom, type, orderid and
 * price from the extras and parses the cached balances for the current token. When the
 * PasswordView reports that input is finished, pay posts orderid, token and the
 * RSAHelper-encrypted password to one of two paths chosen by type. On code 200 the price is
 * subtracted from one cached balance, the bean is saved, and MyPayActivity opens with the result
 * code. Otherwise a reply mentioning 余额 ends the screen with the server message, and any other
 * reply counts as a wrong password; the third one goes to the result page.
 */
package com.miveza.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnPasswordInputFinish;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.PasswordView;
import com.miveza.config.RSAHelper;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.R;
import com.miveza.main.wxapi.MyPayActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class Zhifu extends Activity {

    private String password;
    private PasswordView pwdView;
    private PAYFROM payfrom;
    /**
     * 0 selects the commission path and any other value selects the balance path.
     */
    private int type = 0;
    private String commission = "/api/Pay/commission";
    private String balance = "/api/Pay/balance";
    private double Credit2;
    private double Credit1;
    /**
     * Holds the price until a successful payment, then is overwritten with the remaining balance.
     */
    private double Credit;
    private String orderid;
    private String price;
    UserInfoBean infobean;

    public enum PAYFROM {
        newpay, listpay, detailpay, Confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aa);
        Bundle bundle = getIntent().getExtras();
        // The "payfrom" extra must have been put as a PAYFROM value, because it is cast directly.
        payfrom = (PAYFROM) bundle.get("payfrom");
        type = bundle.getInt("type");
        orderid = bundle.getString("orderid");
        price = bundle.getString("price");
        infobean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
        if (infobean != null) {
            // Credit2 and price are parsed without a guard, so they must be numeric strings when a
            // bean exists. Only an empty Credit1 falls back to 0.
            Credit2 = Double.parseDouble(infobean.getCredit2());
            Credit1 = TextUtils.isEmpty(infobean.getCredit1()) ? 0 : Double.parseDouble(infobean.getCredit1());
            Credit = Double.parseDouble(price);
        }
        pwdView = (PasswordView) findViewById(R.id.pwd_view);
        pwdView.setContent("¥" + price);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                password = pwdView.getStrPassword();
                // A finished entry sends the request at once, with no confirm step.
                if (type == 0) {
                    pay(commission);
                } else {
                    pay(balance);
                }
            }
        });
        // Replaces the content set just above, so the text shown has a space after the currency
        // sign.
        pwdView.setContent("¥ " + price);
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Zhifu.this.finish();

            }
        });
    }

    public void pay(final String url) {
        try {
            final String token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("orderid", orderid);
            params.put("token", token);
            // The password is encrypted before it is put in the request.
            params.put("password", RSAHelper.EN(password));
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example" + url, params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogUtil.i(response);
                                Intent intent = new Intent(getApplicationContext(), MyPayActivity.class);
                                // The order id is stored before the code is checked, so it is
                                // saved for success and failure replies alike.
                                ShareUtils.setMsg(getApplicationContext(), "orderid", orderid);
                                int code = JsonData.getCode(response);
                                if (code == 200) {
                                    // With no cached bean nothing is subtracted or saved, but the
                                    // result page still opens.
                                    if (infobean == null) {
                                    } else if (type == 0) {

                                        // Type 0 reduces Credit1. For example, Credit1 100 with
                                        // price 30 leaves Credit 70.0, stored as "70.0".
                                        Credit = Credit1 - Credit;
                                        infobean.setCredit1(Credit + "");
                                    } else {

                                        // Any other type reduces Credit2 in the same way.
                                        Credit = Credit2 - Credit;
                                        infobean.setCredit2(Credit + "");
                                    }
                                    if (infobean != null) {
                                        UserInfoUtil.saveUserInfo(getApplicationContext(), token, infobean);
                                    }
                                    // The receiving screen must read the result code under this
                                    // exact "reusultcode" key.
                                    intent.putExtra("reusultcode", code);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A reply containing 余额 shows the server message and closes
                                    // the screen without opening the result page, and it does not
                                    // count as a wrong attempt.
                                    if (response.contains("余额")) {
                                        intent.putExtra("reusultcode", code);
                                        ToastShow.Show(getApplicationContext(), JsonData.getString(response, "message"));
                                        finish();
                                    } else {
                                        // wrong password: after three failures go to the result page
                                        item += 1;
                                        pwdView.clear();
                                        if (item < 3) {
                                            ToastShow.Show(getApplicationContext(), "支付密码错误");
                                        } else {
                                            intent.putExtra("reusultcode", code);
                                            ToastShow.Show(getApplicationContext(), "支付密码错误");
                                            startActivity(intent);
                                            finish();
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                LogUtil.i("加载数据失败");
                                // A network failure clears the entry so it can be typed again, and
                                // it does not add to the wrong-password count.
                                pwdView.clear();
                                ToastShow.Show(getApplicationContext(), "加载数据失败");
                            }

                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts wrong-password replies across attempts and is compared with 3 in pay.
     */
    int item = 0;
}
