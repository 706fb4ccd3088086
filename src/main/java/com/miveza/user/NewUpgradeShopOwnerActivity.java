/*
 * Runs the upgrade-to-shop-owner purchase. The user must keep the agreement ticked; the upgrade
 * button then asks the server for an order id and price, and a full-screen popup offers payment
 * through the WXPay helper or the Alipay SDK. Alipay results come back on mHandler from a worker
 * thread, while a result code delivered by a new Intent is handled in onNewIntent. Both success
 * paths call checkUserLevel, which re-reads the user profile and opens UpgradeSuccessActivity once
 * the level reaches 3, or UpgradeFailedActivity after repeated low results. mOrderId and mPrice
 * are set by upgradeShopOwner and must exist before either payment method runs.
 */
package com.miveza.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.Map;

public class NewUpgradeShopOwnerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = NewUpgradeShopOwnerActivity.class.getSimpleName();

    /**
     * Whether the agreement is accepted. It starts true in initData and is flipped by the check
     * icon, which also enables or disables the upgrade button.
     */
    private boolean mAgree;
    private ImageView mCheckImageView;
    private TextView mUpgradeTextView;

    public static final String BUNDLE_KEY_PAY_RESULT_CODE = "code";

    /**
     * Server order id from upgradeShopOwner. It is sent to both payment endpoints and is also
     * saved under the orderid key before an Alipay payment.
     */
    private String mOrderId;
    /**
     * Upgrade price parsed from the order response; its only use is the price extra passed to
     * UpgradeSuccessActivity.
     */
    private float mPrice;
    /**
     * Number of level checks that came back below 3; checkUserLevel stops polling once this
     * exceeds 2.
     */
    int mCount;
    private CheckBox wechatCheckBox;
    private CheckBox alipayCheckBox;
    private CheckBox commissionCheckBox;
    private CheckBox balanceCheckBox;

    private PopupWindow mPayWindows;

    /**
     * The handler is created as a field while the activity is built on the UI thread, so
     * handleMessage runs there and can show toasts even though the Alipay result is sent from a
     * worker thread. msg.obj must be the map returned by PayTask.payV2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Paid: keep polling the profile until the new level shows up.
                checkUserLevel();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // 判断resultStatus 为“8000”则代表支付结果确认中
                Toast.makeText(NewUpgradeShopOwnerActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                Toast.makeText(NewUpgradeShopOwnerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_new_upgrade_shop_owner);
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        Log.d(TAG, "code is " + intent.getIntExtra(BUNDLE_KEY_PAY_RESULT_CODE, 10000));
        // A missing extra defaults to 10000, which falls through to the final branch and is
        // reported as a failure.
        int payResult = intent.getIntExtra(BUNDLE_KEY_PAY_RESULT_CODE, 10000);
        // -2: cancelled, -1: failed, 0: paid
        if (payResult == -2) {
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
        } else if (payResult == -1) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (payResult == 0) {
            // Paid: confirm the upgrade the same way as the Alipay success path.
            checkUserLevel();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }


    private void initData() {
        mAgree = true;
        mCount = 0;
    }

    private void initView() {
        mUpgradeTextView = findViewById(R.id.tv_upgrade_shop_owner);
        mCheckImageView = findViewById(R.id.iv_check);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        mUpgradeTextView.setOnClickListener(this);
        mCheckImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_check:
                // Each tap flips the agreement. When it is unticked, the button is dimmed to 16%
                // opacity and disabled, so upgradeShopOwner cannot be reached.
                mAgree = !mAgree;
                if (mAgree) {
                    mUpgradeTextView.setAlpha(1.0f);
                    mUpgradeTextView.setEnabled(true);
                    mCheckImageView.setImageResource(R.drawable.round_check_fill);
                } else {
                    mUpgradeTextView.setAlpha(0.16f);
                    mUpgradeTextView.setEnabled(false);
                    mCheckImageView.setImageResource(R.drawable.round_check_empty);
                }
                break;
            case R.id.tv_policy:
                // Both links open the Web activity with type 0 and pass the page to show in the
                // url extra.
                Intent policyIntent = new Intent();
                policyIntent.setClass(getApplicationContext(), Web.class);
                policyIntent.putExtra("type", "0");
                policyIntent.putExtra("url", "http://h5.mall.example:81/h5/upgradeshopkeeperpolicy.html");
                startActivity(policyIntent);
                break;
            case R.id.tv_user_agreement:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Web.class);
                intent.putExtra("type", "0");
                intent.putExtra("url", "http://h5.mall.example:81/h5/userpolicy.html");
                startActivity(intent);
                break;
            case R.id.tv_upgrade_shop_owner:
                upgradeShopOwner();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to create the upgrade order for the saved token. Only a response whose code
     * is 200 stores the order id and price from its data object and opens the payment chooser.
     * Other codes do nothing, and network failures show a retry toast.
     */
    private void upgradeShopOwner() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.mall.example/api/Personal/UpdateGoldShopOwner", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject json = JSON.parseObject(content);
                if (json != null) {
                    if (json.getInteger("code") == 200) {
                        mOrderId = json.getJSONObject("data").getString("orderid");
                        // The price arrives as a string; for example, "99.00" becomes 99.0f.
                        mPrice = Float.valueOf(json.getJSONObject("data").getString("price"));
                        showPayTypeWindow();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                ToastShow.Show(NewUpgradeShopOwnerActivity.this, "网络不稳定，请稍后重试！");
            }
        });
    }

    /**
     * Shows a full-screen, focusable popup anchored on the upgrade button. Only the two rows wired
     * here can be picked. Tapping either row ticks its own box, clears the other three, closes the
     * popup and then starts that payment.
     */
    private void showPayTypeWindow() {
        View payView = getLayoutInflater().inflate(R.layout.dialog_pay_layout1, null);
        mPayWindows = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable so that outside touches and the back key can
        // dismiss it on older platform versions.
        mPayWindows.setBackgroundDrawable(new BitmapDrawable());
        mPayWindows.showAtLocation(mUpgradeTextView, Gravity.CENTER, 0, 0);

        wechatCheckBox = payView.findViewById(R.id.ck_pay_type_wechat);
        alipayCheckBox = payView.findViewById(R.id.ck_pay_type_alipay);
        commissionCheckBox = payView.findViewById(R.id.ck_pay_type_commission);
        balanceCheckBox = payView.findViewById(R.id.ck_pay_type_balance);
        payView.findViewById(R.id.ll_pay_type_wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                commissionCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);
                mPayWindows.dismiss();
                payByWechat();
            }
        });
        payView.findViewById(R.id.ll_pay_type_alipay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);
                commissionCheckBox.setChecked(false);
                mPayWindows.dismiss();
                payByAlipay();
            }
        });
        // The commission and balance rows are hidden, so their boxes are only ever cleared, never
        // ticked.
        payView.findViewById(R.id.ll_pay_type_commission).setVisibility(View.GONE);
        payView.findViewById(R.id.ll_pay_type_balance).setVisibility(View.GONE);
    }

    /**
     * Requests payment parameters for mOrderId. On code 200, the whole response body, not just its
     * data field, is handed to WXPay.
     */
    private void payByWechat() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("orderid", mOrderId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.mall.example/api/Wxpay/wxPay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject json = JSON.parseObject(content);
                if (json != null) {
                    if (json.getInteger("code") == 200) {
                        // The static type on WXPayEntryActivity is set before WXPay is
                        // constructed, so the value is already in place when the payment begins.
                        WXPayEntryActivity.type = 2;
                        new WXPay(getApplicationContext(), content);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                ToastShow.Show(NewUpgradeShopOwnerActivity.this, "网络不稳定，请稍后重试！");
            }
        });
    }

    /**
     * Fetches the order string for mOrderId from the data field and saves the order id through
     * ShareUtils. It then runs PayTask.payV2 on a new thread, because that call blocks until the
     * user finishes, and posts the result map to mHandler.
     */
    public void payByAlipay() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("orderid", mOrderId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.mall.example/api/Pay/alipay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject json = JSON.parseObject(content);
                if (json != null) {
                    if (json.getInteger("code") == 200) {
                        final String orderinfo = json.getString("data");
                        ShareUtils.setMsg(getApplicationContext(), "orderid", mOrderId);
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(NewUpgradeShopOwnerActivity.this);
                                Map<String, String> result = alipay.payV2(orderinfo, true);
                                Message msg = new Message();
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                ToastShow.Show(NewUpgradeShopOwnerActivity.this, "网络不稳定，请稍后重试！");
            }
        });
    }

    /**
     * Confirms the upgrade by reloading the profile. A response at level 3 or above opens
     * UpgradeSuccessActivity with mPrice and finishes this screen; a lower level increments mCount
     * and retries at once. Trace: counts 0, 1 and 2 each send a request, so the third low result
     * sets mCount to 3, and the next call opens UpgradeFailedActivity without finishing this one.
     * A non-200 code ends the loop silently, and a network error shows a toast.
     */
    private void checkUserLevel() {
        if (mCount <= 2) {
            final String token = ShareUtils.getToken(this);
            RequestParams params = new RequestParams();
            params.put("token", token);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://appv2.mall.example" + "/api/Personal/userInfo", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String content) {
                    LogUtil.i(content);
                    int code = JsonData.getCode(content);
                    if (code == 200) {
                        String data = JsonData.getString(content, "data");
                        UserInfoBean userInfo = UserInfoBean.getInfo(data);
                        // The fresh profile is saved first; the level check below reads it back
                        // from the stored copy rather than from userInfo.
                        UserInfoUtil.saveUserInfo(NewUpgradeShopOwnerActivity.this, token, userInfo);
                        if (Integer.valueOf(UserInfoUtil.getUserInfo(NewUpgradeShopOwnerActivity.this, ShareUtils.getToken(NewUpgradeShopOwnerActivity.this)).getLevel()) >= 3) {
                            Intent intent = new Intent();
                            intent.putExtra("price", mPrice);
                            intent.setClass(NewUpgradeShopOwnerActivity.this, UpgradeSuccessActivity.class);
                            NewUpgradeShopOwnerActivity.this.startActivity(intent);
                            NewUpgradeShopOwnerActivity.this.finish();
                        } else {
                            mCount++;
                            checkUserLevel();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    ToastShow.Show(NewUpgradeShopOwnerActivity.this, "网络不稳定，请稍后重试！");
                }

            });
        } else {
            Intent intent = new Intent();
            intent.setClass(this, UpgradeFailedActivity.class);
            startActivity(intent);
        }
    }
}
