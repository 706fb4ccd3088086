/*
 * Recharges the balance. The user picks a preset amount or types one, and submit posts an order
 * for that amount. The returned orderid opens a payment chooser, and the chosen WeChat or Alipay
 * request sends that orderid. setData is the single request path: getPath and getParams choose the
 * endpoint and parameters by Type, and showresult routes each successful response. The fields
 * value and orderid carry state between steps, so a payment request only has an orderid after an
 * order response. The Alipay result returns through handler on the main thread.
 */
package com.miveza.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.goods.adapter.TextListAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Chongzhi extends BaseActivity {
    private TextListAdapter adapter;
    private GridView gridView;
    private List<String> Type1;
    private EditText Value;
    private PopupWindow Paywindows;
    private CheckBox wechatCheckBox;
    private CheckBox alipayCheckBox;
    private CheckBox commissionCheckBox;
    private CheckBox balanceCheckBox;
    /**
     * The amount text captured at submit time and sent as "price".
     */
    String value;
    /**
     * Set from the order response and sent by both payment requests.
     */
    String orderid;
    private UserInfoBean infobean;

    /**
     * Preset amounts shown in the grid. A tapped preset is copied into the amount field, where it
     * can still be edited.
     */
    private String[] items = new String[]{"5", "10", "20", "50", "100", "200", "500", "1000"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chongzhi);
        initView();
    }

    private void initView() {
        Value = (EditText) findViewById(R.id.number);
        gridView = (GridView) findViewById(R.id.types);
        Type1 = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Type1.add(items[i]);
        }
        adapter = new TextListAdapter(getApplicationContext(), Type1, R.layout.item_text);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, which works because Type1 was filled from items
                // in the same order. adapter.select marks the tapped cell.
                Value.setText(items[position]);
                adapter.select(position);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), UserInfo.class);
            // On success the request dialog is closed and UserInfo is opened with resultcode 0. A
            // status of 8000 only shows a toast and stays on this screen. Every other status opens
            // UserInfo with resultcode 1.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastShow.showSuccess(getApplicationContext(), "充值成功！");
                closeRequestDialog();
                intent.putExtra("resultcode", 0);
                startActivity(intent);
            } else {
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(Chongzhi.this, "支付结果确认中",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值判断为支付失败
                    Toast.makeText(Chongzhi.this, "支付失败", Toast.LENGTH_SHORT)
                            .show();
                    intent.putExtra("resultcode", 1);
                    startActivity(intent);
                }
            }
        };
    };

    /**
     * Takes a View so it can serve as a click handler. It always starts the order step.
     */
    public void submit(View v) {
        setData(Type.Order);
    }

    enum Type {
        Order, Type, Weixin, Alipay,
    }

    /**
     * Order, Weixin and Alipay each map to an endpoint; Type has an empty path.
     */
    private String getPath(Type type) {
        switch (type) {
            case Order:
                return "/api/Recharge/recharge";
            case Type:
                return "";
            case Weixin:
                return "/api/Wxpay/wxPay";
            case Alipay:
                return "/api/Pay/alipay";
            default:
                return "";
        }
    }
    private RequestParams getParams(Type type) {
        RequestParams params = new RequestParams();
        // The token is sent on every request. Order adds the amount, and both payment types add
        // orderid.
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        switch (type) {
            case Order:
                params.put("price",  value);
                break;
            case Type:
                params.put("", "");
                break;
            case Weixin:
                params.put("orderid", orderid);
                break;
            case Alipay:
                params.put("orderid", orderid);
                break;
            default:
                break;
        }
        return params;
    }


    private void showresult(String content, Type type) {
        switch (type) {
            case Order:
                // The order response nests orderid inside "data". The chooser opens only after
                // orderid is stored.
                content = JsonData.getString(content, "data");
                orderid = JsonData.getString(content, "orderid");
                initPayWindows();
                break;
            case Weixin:
                // WXPayEntryActivity.type is a static field set to 1 before the payment starts.
                // The whole response body is handed to WXPay, and finishdely(2000) schedules the
                // close.
                WXPayEntryActivity.type = 1;
                new WXPay(getApplicationContext(), content);
                finishdely(2000);
                break;
            case Alipay:
                content = JsonData.getString(content, "data");
                // orderid is saved in ShareUtils under "orderid" before the Alipay SDK receives
                // the order string taken from "data".
                ShareUtils.setMsg(getApplicationContext(),"orderid",orderid);
                pag(content);
                break;
            default:
                break;
        }

    }

    /**
     * 支付宝支付业务
     */
    private void pag(final String payinfo) {
        final String orderInfo = payinfo;// 订单信息
        // payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map
        // reaches handler through a Message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Chongzhi.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private void setData(final Type type) {
        String path = getPath(type);
        if (type == Type.Order) {
            // Only the order step reads the input. Empty text stops before any request. Any other
            // text is sent as entered.
            value = Value.getText().toString();
            if (value.length() == 0) {
                ToastShow.Show(getApplicationContext(), "请输入充值金额！");
                return;
            }
        }

        final RequestParams params = getParams(type);
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // Every type posts to the same host plus the path from getPath.
            client.post("https://appv2.shop.example" + path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showRequestDialog("加载数据...");
                }

                @Override
                public void onSuccess(String content) {
                    LogUtil.i(content);
                    int code = JsonData.getCode(content);
                    // A code of 200 routes the response to showresult; any other code shows the
                    // server's "message". The dialog is closed in both cases, after the chooser
                    // has already been shown for an order.
                    if (code == 200) {
                        showresult(content, type);
                    } else
                        ToastShow.Show(getApplicationContext(), JsonData.getString(content,"message"));
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    // Failures close the dialog and show a retry message. No state is changed, so
                    // the user can submit again.
                    closeRequestDialog();
                    LogUtil.i("加载数据失败");
                    ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPayWindows() {
        View paymentSelectView = getLayoutInflater().inflate(R.layout.dialog_pay_layout1, null);

        // A focusable full-screen popup centered over the grid holds the payment options.
        Paywindows = new PopupWindow(paymentSelectView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        Paywindows.setBackgroundDrawable(new BitmapDrawable());
        Paywindows.showAtLocation(gridView, Gravity.CENTER, 0, 0);


        wechatCheckBox = paymentSelectView.findViewById(R.id.ck_pay_type_wechat);
        alipayCheckBox = paymentSelectView.findViewById(R.id.ck_pay_type_alipay);
        commissionCheckBox = paymentSelectView.findViewById(R.id.ck_pay_type_commission);
        balanceCheckBox = paymentSelectView.findViewById(R.id.ck_pay_type_balance);

        paymentSelectView.findViewById(R.id.ll_pay_type_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat choice closes the popup before the request. The Alipay choice
                // requests first and then closes. Both work because setData returns before the
                // response arrives.
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                commissionCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);
                Paywindows.dismiss();
                setData(Type.Weixin);

            }
        });
        paymentSelectView.findViewById(R.id.ll_pay_type_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);
                commissionCheckBox.setChecked(false);
                setData(Type.Alipay);
                Paywindows.dismiss();
            }
        });
        // Commission and balance rows are hidden, so only WeChat and Alipay can be chosen.
        paymentSelectView.findViewById(R.id.ll_pay_type_commission).setVisibility(View.GONE);
        paymentSelectView.findViewById(R.id.ll_pay_type_balance).setVisibility(View.GONE);

    }
}
