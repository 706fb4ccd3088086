/*
 * Shows the signed-in user's income and discount totals and sends taps on each figure to a detail
 * screen. onCreate loads the layout, wires click listeners, then starts two GET requests that both
 * carry the stored token and do not wait for each other. When a response's code is 200, each
 * callback reads the "item" object and writes its figures, with two decimals, into its own text
 * views: four income values in one case, three discount values in the other. onClick switches on
 * the tapped view's id to pick the screen to open, and some screens get an extra.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

/**
 *    desc   : 我的收入
 */
public class MyIncomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag used when a response parses but its code is not 200.
     */
    private static final String TAG = "MyIncomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because both initView and the later network callbacks look
        // up views by id.
        setContentView(R.layout.activity_my_income);
        initData();
        initView();
        // Both requests start here back to back, so either response may arrive first; each one
        // touches only its own views.
        getIncomeByUser();
        getDiscountAmount();


    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_total_income).setOnClickListener(this);
        findViewById(R.id.ll_plan_income).setOnClickListener(this);
        findViewById(R.id.ll_today_income).setOnClickListener(this);
        findViewById(R.id.ll_month_income).setOnClickListener(this);
        findViewById(R.id.card_save_today).setOnClickListener(this);
        findViewById(R.id.card_save_month).setOnClickListener(this);
        findViewById(R.id.card_save_total).setOnClickListener(this);
        findViewById(R.id.rl_commission_consume_detail).setOnClickListener(this); // 佣金消费明细
        findViewById(R.id.rl_manage_rewards).setOnClickListener(this); // 管理奖
    }

    private void initData() {

    }

    private void getIncomeByUser() {
        // Endpoint for the income totals; the token below is its only parameter.
        String url = "https://appv2.example" + "/api/Distribution/GetIncomeByUser";
        RequestParams params = new RequestParams();
        // The user's token is read from shared storage and sent as a query parameter.
        params.put("token", com.cytetor.utils.ShareUtils.getToken(this));
        AsyncHttpClient client = new AsyncHttpClient(); //创建对象
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // The null check skips a body that parses to nothing, which then goes to the
                // logging branch.
                JSONObject data = JSON.parseObject(content);
                // Every value is read as a string and parsed as a float before formatting, e.g.
                // accumulatedIncome "12.5" becomes 12.5f and shows as "12.50" (String.format uses
                // the default locale, so some locales show a decimal comma).
                if (data != null && data.getInteger("code") == 200) {
                    // 累计收入
                    ((TextView) (findViewById(R.id.tv_total_income))).setText(
                            String.format("%.2f", Float.valueOf(data.getJSONObject("item").getString("accumulatedIncome"))));
                    // 预计收入
                    ((TextView) (findViewById(R.id.tv_plan_income))).setText(
                            String.format("%.2f", Float.valueOf(data.getJSONObject("item").getString("anticipatedIncome"))));
                    // 今日收益
                    ((TextView) (findViewById(R.id.tv_today_income))).setText(
                            String.format("%.2f", Float.valueOf(data.getJSONObject("item").getString("dayIncome"))));
                    // 当月收益
                    ((TextView) (findViewById(R.id.tv_month_income))).setText(
                            String.format("%.2f", Float.valueOf(data.getJSONObject("item").getString("monthIncome"))));
                } else {
                    // Any other code leaves the views unchanged and logs the raw body.
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }

    /**
     * Same request shape as getIncomeByUser, aimed at the discount endpoint, with each amount
     * prefixed by a yuan sign.
     */
    private void getDiscountAmount() {
        String url = "https://appv2.example" + "/api/Distribution/GetDiscountAmountByUser";
        RequestParams params = new RequestParams();
        params.put("token", com.cytetor.utils.ShareUtils.getToken(this));
        AsyncHttpClient client = new AsyncHttpClient(); //创建对象
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject data = JSON.parseObject(content);
                // For example, dayDiscountAmount "3" formats as "￥3.00" in tv_save_today.
                if (data != null && data.getInteger("code") == 200) {
                    // 今日优惠：
                    ((TextView) (findViewById(R.id.tv_save_today))).setText(
                            String.format("￥%.2f", Float.valueOf(data.getJSONObject("item").getString("dayDiscountAmount"))));
                    // 本月优惠：
                    ((TextView) (findViewById(R.id.tv_save_month))).setText(
                            String.format("￥%.2f", Float.valueOf(data.getJSONObject("item").getString("monthDiscountAmount"))));
                    // 总共优惠：
                    ((TextView) (findViewById(R.id.tv_save_total))).setText(
                            String.format("￥%.2f", Float.valueOf(data.getJSONObject("item").getString("totalDiscountAmount"))));
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the view that was tapped; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon just closes this screen.
                finish();
                break;
            case R.id.tv_total_income:
                // 累计收入
                startActivity(new Intent(this, TotalIncomeActivity.class));
                break;
            case R.id.ll_plan_income:
                // 预计收入
                startActivity(new Intent(this, PlanIncomeActivity.class));
                break;
            case R.id.ll_today_income:
                // 今日收益
                startActivity(new Intent(this, TodayIncomeActivity.class));
                break;
            case R.id.ll_month_income:
                // 当月收益
                startActivity(new Intent(this, MonthIncomeActivity.class));
                break;
            // The three discount cards open the same screen, and only the "type" extra tells them
            // apart: 2 for today, 3 for this month, 1 for the total.
            case R.id.card_save_today:
                // 今日优惠
                Intent intent = new Intent();
                intent.setClass(this, SaveActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            // The intent variable declared in the previous case stays in scope for the rest of the
            // switch, so later cases assign a fresh Intent to it instead of declaring a new one.
            case R.id.card_save_month:
                // 本月优惠
                intent = new Intent();
                intent.setClass(this, SaveActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.card_save_total:
                // 全部优惠
                intent = new Intent();
                intent.setClass(this, SaveActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Opens the commission consumption detail screen with no extras.
            case R.id.rl_commission_consume_detail:
                // 佣金消费明细
                intent = new Intent();
                intent.setClass(this, CommissionConsumeDetailActivity.class);
                startActivity(intent);
                break;
            // Opens Huiyuan with no extras.
            case R.id.rl_manage_rewards:
                // 管理奖
                intent = new Intent();
                intent.setClass(this, Huiyuan.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
