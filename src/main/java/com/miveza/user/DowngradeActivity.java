/*
 * Loads the user's owner info to show a deposit amount and the state of an apply-to-cancel button,
 * and sends the cancel request. loadData runs on start and fills the deposit text and the button;
 * tapping the button opens a confirmation dialog whose confirm action calls downgrade. When the
 * server accepts the request, loadData runs again so the button shows the status it now reports.
 * The rule link opens the Web activity with a page address.
 */
package com.miveza.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class DowngradeActivity extends AppCompatActivity implements View.OnClickListener {
    
    private static final String TAG = DowngradeActivity.class.getSimpleName();

    private TextView mDowngradeTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downgrade);
        initData();
        initView();
        loadData();
    }

    /**
     * Back, rule and cancel views all route to this activity's onClick.
     */
    private void initView() {
        mDowngradeTextView = findViewById(R.id.tv_downgrade);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        mDowngradeTextView.setOnClickListener(this);
    }


    /**
     * Fetches the owner info with the saved token; the views change only when the reply has code
     * 200 and a non-empty data field.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        AsyncHttpClient client = new AsyncHttpClient();

        client.get("https://appv2.shop.example/api/Personal/GetGoldShopOwnerInfo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                        TextView depositTextView = findViewById(R.id.tv_deposit);
                        // price arrives as a string and is shown with two decimals, so "500"
                        // becomes "500.00".
                        depositTextView.setText(String.format("%.2f", Float.valueOf(jsonObject.getJSONObject("data").getString("price"))));

                        // 1 可申请解约，2 解约中，其他状态不改变按钮
                        int status = jsonObject.getJSONObject("data").getIntValue("status");
                        // Status 1 enables the button at full opacity so the user can apply.
                        if (status == 1) {
                            mDowngradeTextView.setAlpha(1.0f);
                            mDowngradeTextView.setText("申请解约");
                            mDowngradeTextView.setEnabled(true);
                        } else if (status == 2) {
                            // Status 2 dims and disables the button, so no second application can
                            // be sent while one is pending.
                            mDowngradeTextView.setAlpha(0.6f);
                            mDowngradeTextView.setText("解约中");
                            mDowngradeTextView.setEnabled(false);
                        }
                        
                    } 
                }
            }

            // A failed load shows nothing and leaves the deposit and button as the layout defines
            // them.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_downgrade:
                // The cancel request is sent only after the user confirms in the dialog.
                clickDowngradeText();
                break;
            case R.id.tv_rule:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Web.class);
                // The Web activity receives type "0" and the page address as intent extras.
                intent.putExtra("type", "0");
                intent.putExtra("url", "http://h5.shop.example:81/h5/upgradeshopkeeperpolicy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * The cancel button has no listener, so it only closes the dialog; confirm calls downgrade.
     */
    private void clickDowngradeText() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("是否确认申请解约").setNegativeButton("取消",null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downgrade();
            }
        });
        builder.show();
    }

    /**
     * Sends the cancel request with the saved token and reports the outcome in a toast.
     */
    private void downgrade() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        AsyncHttpClient client = new AsyncHttpClient();

        client.get("https://appv2.shop.example/api/Personal/RemoveGoldShopOwner", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null && jsonObject.getInteger("code") == 200 ) {

                    ToastShow.Show(DowngradeActivity.this, "已提交申请");

                    // Reloading the info lets the button show whatever status the server now
                    // returns.
                    loadData();

                } else {
                    // A rejected request shows the server's message when one is present, otherwise
                    // a generic retry message.
                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                        ToastShow.Show(DowngradeActivity.this, jsonObject.getString("message"));
                    } else {
                        ToastShow.Show(DowngradeActivity.this, "提交失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure shows the same generic retry message.
                ToastShow.Show(DowngradeActivity.this, "提交失败，请稍后重试");
            }
        });
    }

    /**
     * The activity keeps no state that needs setting up before initView.
     */
    private void initData() {}
}
