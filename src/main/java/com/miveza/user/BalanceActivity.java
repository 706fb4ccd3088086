/*
 * Shows the user's balance and a paged list of either recharge records or consumption records,
 * grouped under month headers. onCreate builds the state, views and adapter in that order and then
 * loads page 1 of the tab held in mIndicator. Tapping a tab sets mIndicator, resets mPage to 1 and
 * reloads. Each successful response writes month-title strings and record beans into the shared
 * mRecordArray, which the adapter renders. The balance text is refreshed separately in onResume
 * from stored user info.
 */
package com.miveza.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.base.BaseRefreshListActivity;
import com.miveza.entity.UserInfoBean;
import com.miveza.entity.user.ConsumeRecordBean;
import com.miveza.entity.user.RechargeRecordBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 我的余额
 */
public class BalanceActivity extends BaseRefreshListActivity {

    private static final String TAG = BalanceActivity.class.getSimpleName();
    // 记录列表（月份标题与记录混排）
    private ArrayList<Object> mRecordArray = null;
    /**
     * Renders mRecordArray with three row types chosen by element class: a String becomes a month
     * header, a RechargeRecordBean a recharge row, and a ConsumeRecordBean a consumption row. Any
     * other element type in the list has no registered layout.
     */
    private SlimAdapter mSlimAdapter;

    private TextView mBalanceTextView;
    private RelativeLayout mRechargeRecordLayout;
    private RelativeLayout mConsumeRecordLayout;
    private TextView mRechargeTextView;
    private TextView mConsumeTextView;
    private CardView mRechargeRecordIndicatorView;
    private CardView mConsumeRecordIndicatorView;

    // 0充值记录　1消费记录
    private int mIndicator;
    // 第一页的月份
    private String mFirstMonth;
    // 第一个月的标题
    private String mFirstSectionTitle;

    /**
     * The order matters: initData must create mRecordArray before initView hands it to the
     * adapter, and the views must be bound before loadData's callbacks update them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo(this,
                ShareUtils.getToken(this));
        // Rebuilt on every resume from the saved user info, so a recharge made on another screen
        // shows on return. credit2 is a numeric string; two decimals, e.g. "12.5" -> "12.50".
        mBalanceTextView.setText(String.format("%.2f", Double.parseDouble(userInfoBean.getCredit2())));
    }

    @Override
    public void initData() {
        // Page 1 of the recharge tab is the starting state; onClick resets the same two values
        // when the tab changes.
        mRecordArray = new ArrayList<>();
        mPage = 1;
        mIndicator = 0;
    }

    @Override
    public void initView() {
        findView();
        mRechargeRecordLayout = (RelativeLayout) findViewById(R.id.rl_recharge_record);
        mConsumeRecordLayout = (RelativeLayout) findViewById(R.id.rl_consume_record);
        mRechargeTextView = (TextView) findViewById(R.id.tv_recharge_record);
        mConsumeTextView = (TextView) findViewById(R.id.tv_consume_record);
        mRechargeRecordIndicatorView = (CardView) findViewById(R.id.card_indicator_recharge_record);
        mConsumeRecordIndicatorView = (CardView) findViewById(R.id.card_indicator_consume_record);
        mBalanceTextView = (TextView) findViewById(R.id.tv_balance);
        // The anonymous manager only overrides vertical scrolling to return true; everything else
        // is the default linear layout.
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // The header whose month equals mFirstMonth shows mFirstSectionTitle
                        // instead. On the recharge tab both values are the same month text, so
                        // nothing changes. On the consumption tab that header becomes the spending
                        // total, for example "共消费金额100.50元". Other months show their own title.
                        if (data.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, data);
                        }
                    }
                })
                .register(R.layout.item_recharge_record , new SlimInjector<RechargeRecordBean>() {
                    @Override
                    public void onInject(RechargeRecordBean data, IViewInjector injector) {
                        // A paytype of 1 gets the WeChat label, and every other value gets the
                        // Alipay label.
                        if (data.getPaytype() == 1) {
                            injector.text(R.id.tv_type, "微信支付");
                        } else {
                            injector.text(R.id.tv_type, "支付宝支付");
                        }
                        // The price is formatted to two decimals, so 5.0 shows as "5.00".
                        injector.text(R.id.tv_price, String.format("%.2f", data.getPrice()));
                        injector.text(R.id.tv_order_id, data.getOrderid());
                        // paytime is in seconds and is shown to the minute.
                        injector.text(R.id.tv_time, DateTimeUtil.getDateTimeBySecond(data.getPaytime(), "yyyy-MM-dd HH:mm"));
                    }
                })
                .register(R.layout.item_consume_record, new SlimInjector<ConsumeRecordBean>() {
                    @Override
                    public void onInject(ConsumeRecordBean data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号" + data.getOrdersn());
                        injector.text(R.id.tv_time, "支付时间" + data.getDatetime());
                        // Visibility is set in both branches so that a recycled row view does not
                        // keep the previous record's hidden or shown balance.
                        if (TextUtils.isEmpty(data.getBalance())) {
                            injector.findViewById(R.id.tv_balance).setVisibility(View.GONE);
                        } else {
                            injector.findViewById(R.id.tv_balance).setVisibility(View.VISIBLE);
                            injector.text(R.id.tv_balance, "余额￥" + data.getBalance());
                        }
                        // A type of 1 is drawn as money going out, with a minus sign and one
                        // color. Any other type is drawn as money coming in, with a plus sign and
                        // a second color.
                        if (data.getType() == 1) {
                            injector.textColor(R.id.tv_price, Color.parseColor("#464F66"));
                            injector.text(R.id.tv_price, "-" + data.getPaymoney());
                        } else {
                            injector.textColor(R.id.tv_price, Color.parseColor("#FF256F"));
                            injector.text(R.id.tv_price, "+" + data.getPaymoney());
                        }
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);
        // The loaders later clear and append to this same list and then call notifyDataSetChanged,
        // instead of passing a new list.
        mSlimAdapter.updateData(mRecordArray);

        addHeaderView();
        addFooterView();
        // Paints the tabs for the initial mIndicator of 0 before any data arrives.
        refreshIndicatorView();


        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.card_recharge).setOnClickListener(this);
        mRechargeRecordLayout.setOnClickListener(this);
        mConsumeRecordLayout.setOnClickListener(this);
    }

    /**
     * The selected tab gets one text color and a VISIBLE indicator. The other tab gets the second
     * color and an INVISIBLE indicator, which keeps its layout space so the tab row does not
     * shift.
     */
    private void refreshIndicatorView() {
        if (mIndicator == 0) {
            mRechargeTextView.setTextColor(Color.parseColor("#2B2F46"));
            mConsumeTextView.setTextColor(Color.parseColor("#464F66"));
            mRechargeRecordIndicatorView.setVisibility(View.VISIBLE);
            mConsumeRecordIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mRechargeTextView.setTextColor(Color.parseColor("#464F66"));
            mConsumeTextView.setTextColor(Color.parseColor("#2B2F46"));
            mRechargeRecordIndicatorView.setVisibility(View.INVISIBLE);
            mConsumeRecordIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按当前选中的页签加载充值记录或消费记录
     */
    @Override
    public void loadData() {
        // Both endpoints take the same token and page parameters. mPage is read when the request
        // is built, so a tab switch must reset it before calling.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        if (mIndicator == 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            // On this endpoint, "data" is a plain array of recharge records.
            client.get("https://appv2.shop.example" + "/api/Personal/myRecharge", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(String content) {
                    // The user may have switched to the consumption tab while this request was in
                    // flight. The stale response is dropped so that it does not mix into the other
                    // tab's list. endRefresh is not called on this path.
                    if (mIndicator != 0) {
                        return;
                    }
                    endRefresh();
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mRecordArray.clear();
                        }
                        List<RechargeRecordBean> rechargeRecordBeanList = JSON.parseArray(jsonObject.getString("data"), RechargeRecordBean.class);
                        for (int i = 0; i < rechargeRecordBeanList.size(); i++) {
                            RechargeRecordBean rechargeRecordBean = rechargeRecordBeanList.get(i);
                            // The month header comes from paytime (seconds) in the yyyy年MM月
                            // format.
                            String title = DateTimeUtil.getDateTimeBySecond(rechargeRecordBean.getPaytime(), "yyyy年MM月");
                            // Every record on page 1 overwrites these fields. Because both are set
                            // to the same text, that month's header still renders as its plain
                            // title.
                            if (mPage == 1) {
                                mFirstMonth = title;
                                mFirstSectionTitle = title;
                            }

                            // contains scans the whole list. A month already present gets no
                            // second header, even when its records arrive on a later page, so
                            // those records are appended at the end under the earlier header.
                            if (!mRecordArray.contains(title)) {
                                mRecordArray.add(title);
                            }
                            mRecordArray.add(rechargeRecordBean);
                        }
                        mSlimAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "onSuccess and result code is not 200" + content);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    endRefreshAfterFailure();
                }
            });
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            // On this endpoint, "data" is an object that holds the "datas" array and the totals
            // used for the first header.
            client.get("https://appv2.shop.example" + "/api/Personal/getBalanceBuy", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(String content) {
                    if (mIndicator != 1) {
                        return;
                    }
                    endRefresh();
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                        if (mPage == 1) {
                            mRecordArray.clear();
                        }
                        List<ConsumeRecordBean> consumeRecordBeanList = JSON.parseArray(jsonObject.getJSONObject("data").getString("datas"), ConsumeRecordBean.class);
                        for (int i = 0; i < consumeRecordBeanList.size(); i++) {
                            ConsumeRecordBean consumeRecordBean = consumeRecordBeanList.get(i);
                            // datetime is a "yyyy-MM-dd HH:mm:ss" string. It is parsed and then
                            // reformatted to the year-month header text.
                            String title = DateTimeUtil.getTimeByDateAndFormat(DateTimeUtil.getTimeByString(consumeRecordBean.getDatetime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月");
                            // Only the first record of page 1 sets the summary. The summary is
                            // totalOutcome minus totalIncome to two decimals, for example 120.5
                            // and 20 give "共消费金额100.50元".
                            if (mPage == 1 && i == 0) {
                                mFirstMonth = title;
                                mFirstSectionTitle = String.format("共消费金额%.2f元", Float.valueOf(jsonObject.getJSONObject("data").getString("totalOutcome")) - Float.valueOf(jsonObject.getJSONObject("data").getString("totalIncome")));
                            }

                            // Same header rule as the recharge branch: a header is added once per
                            // month across all loaded pages.
                            if (!mRecordArray.contains(title)) {
                                mRecordArray.add(title);
                            }
                            mRecordArray.add(consumeRecordBean);
                        }
                        mSlimAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "onSuccess and result code is not 200" + content);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Failures leave mRecordArray as it is and only end the refresh state.
                    endRefreshAfterFailure();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the recharge screen. The balance updates when onResume runs on return.
            case R.id.card_recharge:
                Intent intent = new Intent();
                intent.setClass(this, Chongzhi.class);
                startActivity(intent);
                break;
            case R.id.rl_recharge_record:
                // mIndicator is set before loadData because it picks the endpoint and is the value
                // each response checks. The old list stays visible until page 1 of the new tab
                // arrives and clears it.
                mIndicator = 0;
                refreshIndicatorView();
                mPage = 1;
                loadData();
                break;
            case R.id.rl_consume_record:
                mIndicator = 1;
                refreshIndicatorView();
                mPage = 1;
                loadData();
                break;
            default:
                break;
        }
    }
}
