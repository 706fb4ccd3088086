/*
 * Lets the user request a withdrawal of account balance to the bank card stored in the cached user
 * info. initView fills in the bank name, the card's last four characters and the balance from
 * UserInfoBean, and the "all" link copies the full balance into the amount field. The zhifu button
 * runs getdate, which checks the amount locally and, if it passes, posts it to the withdrawals
 * endpoint. On success the screen returns to Fenxiao after 500 ms.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class Tixian extends BaseActivity {

    private TextView ALL;

    private EditText Value;

    private TextView Yue;

    private TextView Kaihuhang;
    private TextView weihao;

    /**
     * Cached profile for the current token; its credit1 string is both the shown balance and the
     * upper limit checked in getdate.
     */
    private UserInfoBean userInfo;

    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tixian);
        initView();
    }

    private void initView() {
        this.ALL = (TextView) findViewById(R.id.all);
        this.Value = (EditText) findViewById(R.id.number);
        this.Yue = (TextView) findViewById(R.id.yue);
        this.Kaihuhang = (TextView) findViewById(R.id.tixian_kaifuhang);
        this.weihao = (TextView) findViewById(R.id.weihao);
        this.ALL = (TextView) findViewById(R.id.all);

        this.userInfo = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
        if (this.userInfo != null) {

            String bankno = userInfo.getBankcardnumber();
            this.Kaihuhang.setText(this.userInfo.getBankname());
            // Shows the card number's last four characters in brackets; Math.max keeps the start
            // at 0 when the number is shorter than four characters.
            this.weihao.setText("(" + bankno.substring(Math.max(0, bankno.length() - 4), bankno.length()) + ")");
            this.Yue.setText("账户余额  ￥" + this.userInfo.getCredit1());
        }
        this.ALL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills the amount field with the whole balance string.
                Value.setText(userInfo.getCredit1());
            }
        });
    }

    public void zhifu(View view) {
        getdate();
    }

    private void getdate() {
        String value = this.Value.getText().toString();
        if (value.length() == 0) {
            ToastShow.Show(getApplicationContext(), "请输入提现金额！");
            return;
        }

        // Allows at most one decimal point and at most two digits after it. split drops trailing
        // empty strings, so "." gives no parts and is rejected, "12." gives ["12"] and passes,
        // "12.345" fails with three decimals, and "1.2.3" fails with three parts.
        if (value.contains(".")) {
            String[] sall = value.split("\\.");
            int count = sall.length;
            System.out.println(value);
            System.out.println(count);
            if (count == 0) {
                ToastShow.Show(getApplicationContext(), "请输入正确的提现金额！");
                return;
            }
            if (count > 0) {
                if (count <= 2) {
                    int tl = sall[count - 1].length();
                    if (tl > 2) {
                        ToastShow.Show(getApplicationContext(), "请输入正确的提现金额！");
                        return;
                    }
                } else {
                    ToastShow.Show(getApplicationContext(), "请输入正确的提现金额！");
                    return;
                }
            }
        }
        // Amounts above the balance or below 1 are rejected, so 0.5 fails and 1 passes when the
        // balance is at least 1; text that is not a number makes parseDouble throw
        // NumberFormatException here.
        double val = Double.parseDouble(value);
        double yue = Double.parseDouble(this.userInfo.getCredit1());
        if (val > yue) {
            ToastShow.Show(getApplicationContext(), "余额不足！");
            return;
        }

        if (val < 1) {
            ToastShow.Show(getApplicationContext(), "提现必须大于1元！");
            return;
        }
        String token = ShareUtils.getToken(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("token", token);
        // The amount is sent exactly as typed, not as the parsed double.
        params.put("balance", value);
        String url = "/api/Distribution/withdrawals";
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://api.shop.example" + url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    showRequestDialog("加载数据...");
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    if (JsonData.getCode(result) == 200) {
                        ToastShow.Show(getApplicationContext(), "申请成功，请等待审核！");
                        // Fenxiao is opened and this screen finished 500 ms after the success
                        // toast, through the mHandler inherited from BaseActivity.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), Fenxiao.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else {
                        String msg = JsonData.getString(result, "message");
                        ToastShow.Show(getApplicationContext(), msg);
                    }
                    // The progress dialog opened in onStart is closed for both server outcomes.
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    closeRequestDialog();
                    LogUtil.i("加载数据失败");
                    ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
