/*
 * Shows the user's income records in one paged list split across three tabs. initView builds the
 * tab bar and a SlimAdapter with three row types: String section headers, DiscountBean rows for
 * tab 0, and IncomeBean rows for tabs 1 and 2. loadData requests the page held in the inherited
 * mPage for the tab held in mType. Its callback flattens the returned items into mRecordArray,
 * inserting a header string before the first item of each new date or month, then refreshes the
 * adapter. Selecting a tab resets mPage to 1, so the next response replaces the rows instead of
 * appending to them.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.base.BaseRefreshListActivity;
import com.miveza.config.ToastShow;
import com.miveza.entity.TabEntity;
import com.miveza.entity.user.DiscountBean;
import com.miveza.entity.user.IncomeBean;
import com.miveza.main.R;
import com.miveza.order.OrderDetailActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * mPage, mIsLoadingMore, mRecordRecyclerView, findView, addHeaderView, addFooterView, endRefresh
 * and endRefreshAfterFailure are not declared here and come from BaseRefreshListActivity.
 */
public class MonthIncomeActivity extends BaseRefreshListActivity {
    private static final String TAG = MonthIncomeActivity.class.getSimpleName();

    private CommonTabLayout mTypeLayout;

    private SlimAdapter mSlimAdapter;
    /**
     * Mixes String header rows with DiscountBean and IncomeBean item rows, and the adapter picks a
     * layout by each element's runtime type, so only those three types may be added.
     */
    private ArrayList<Object> mRecordArray = null;
    /**
     * mFirstMonth is the header key of the first item of a page-1 response. The header row equal
     * to it shows mFirstSectionTitle (the formatted total) instead of its own date text.
     */
    private String mFirstMonth, mFirstSectionTitle;

    /**
     * Selected tab index, 0 to 2, sent as the "type" parameter. 0 parses DiscountBean rows; any
     * other value parses IncomeBean rows.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_income);
        // initData must run before initView because initView hands mRecordArray to the adapter.
        // loadData runs last because its callback updates that adapter.
        initData();
        initView();
        loadData();
    }

    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        // Paging starts at 1, and any successful page-1 response clears the list before filling
        // it.
        mPage = 1;
        mIsLoadingMore = false;
        mType = 0;
    }

    @Override
    public void initView() {
        findView();
        mTypeLayout = findViewById(R.id.tl_type);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new com.miveza.entity.TabEntity("立减订单", 0, 0));
        mTabEntities.add(new com.miveza.entity.TabEntity("未入账", 0, 0));
        mTabEntities.add(new com.miveza.entity.TabEntity("已入账", 0, 0));
        mTypeLayout.setTabData(mTabEntities);

        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                Log.d(TAG, "onTabSelect and position is " + i);
                // The tab index is stored before loading so loadData sends it and onSuccess can
                // discard replies meant for another tab. Resetting to page 1 makes the reply
                // replace the previous tab's rows.
                mType = i;
                mPage = 1;
                loadData();
            }

            @Override
            public void onTabReselect(int i) {
                Log.d(TAG, "onTabReselect and position is " + i);
            }
        });

        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        // Each register call ties one element class to one row layout. Strings become section
        // headers, and each bean class gets its own item layout.
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // Only the first section of page 1 is relabelled. For example, if the
                        // first item falls in a month whose header is that month string, that row
                        // shows the total-amount title built in onSuccess, and every later header
                        // shows its own date text.
                        if (data.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, data);
                        }
                    }
                })
                .register(R.layout.item_discount, new SlimInjector<DiscountBean>() {
                    @Override
                    public void onInject(DiscountBean data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号:"+data.getOrdersn());

                        injector.text(R.id.tv_time,
                                "订单时间:" + DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        // Money fields arrive as strings and are parsed with Double.valueOf, then
                        // shown with two decimals, so "8" becomes "8.00" and "12.345" becomes
                        // "12.35". A non-numeric string throws NumberFormatException while the row
                        // is bound.
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));

                        injector.text(R.id.tv_discount, String.format("%.2f", Double.valueOf(data.getDiscountAmount())));
                        injector.text(R.id.tv_pay_type, data.getPayname());

                        // Tapping a discount row opens OrderDetailActivity with the order number
                        // passed as the "id" extra.
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                intent.putExtra("id", data.getOrdersn());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.item_income, new SlimInjector<IncomeBean>() {
                    @Override
                    public void onInject(IncomeBean data, IViewInjector injector) {
                        // The masked form keeps characters 0 to 2, then four asterisks, then
                        // everything from index 7 on. An 11-digit number therefore shows its first
                        // 3 and last 4 digits.
                        if (TextUtils.isEmpty(data.getNickname())) {
                            // no nickname: show the mobile number with its middle digits masked
                            injector.text(R.id.tv_name, "橙子_"+data.getMobile().substring(0, 3) + "****" + data.getMobile().substring(7));
                        } else {
                            injector.text(R.id.tv_name, data.getNickname());
                        }

                        // Level codes 0 through 5 each map to one fixed label, and other values
                        // set no level text.
                        if (data.getLevel() == 0) {
                            injector.text(R.id.tv_level, "黄金VIP");
                        } else if (data.getLevel() == 1) {
                            injector.text(R.id.tv_level, "一级代理");
                        } else if (data.getLevel() == 2) {
                            injector.text(R.id.tv_level, "二级代理");
                        } else if (data.getLevel() == 3) {
                            injector.text(R.id.tv_level, "三级代理");
                        } else if (data.getLevel() == 4) {
                            injector.text(R.id.tv_level, "顾客");
                        } else if (data.getLevel() == 5) {
                            injector.text(R.id.tv_level, "自己");
                        }

                        injector.text(R.id.tv_title, "订单名称:" + data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号:"+data.getOrdersn());

                        injector.text(R.id.tv_order_time,
                                "订单时间:" + DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));

                        injector.text(R.id.tv_distribution, String.format("%.2f", Double.valueOf(data.getDistributionPrice())));

                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDailyIncomeOrderDetail(data.getOrdersn());
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);
        // The list is still empty at this point. Rows appear only after loadData's callback fills
        // mRecordArray and calls notifyDataSetChanged.
        mSlimAdapter.updateData(mRecordArray);

        addHeaderView();
        addFooterView();

        // The activity itself is passed as the listener, so the back button is handled by its
        // inherited onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The token, page and tab type are sent as parameters of a GET request.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("type", String.valueOf(mType));
        String url = "https://appv2.shop.example/api/Distribution/getCumulativeIncomeListByMonth";
        // Captures the tab at send time. If the user has switched tabs before the reply arrives,
        // onSuccess drops it so the current tab's rows are not overwritten.
        final int requestType = mType;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String text) {
                if (requestType != mType) {
                    return;
                }
                // Runs before the code check, so the refresh indicators reset even when the server
                // reports an error.
                endRefresh();
                JSONObject result = JSON.parseObject(text);
                // A missing body or a code other than 200 returns before the page-1 clear, so the
                // rows already shown stay.
                if (result == null || (result.getInteger("code") != 200)) {
                    Log.d(TAG, "onSuccess and result code is not 200" + text);
                    return;
                }
                // index 0 and step 1 make both loops visit every parsed item in order.
                int index = 0;
                int increment = 1;
                if (mPage == 1) {
                    mRecordArray.clear();
                }
                if (mType == 0) {
                    List<DiscountBean> array = JSON.parseArray(result.getJSONObject("item").getString("data"), DiscountBean.class);
                    int size = array.size();
                    for (int i = index; i < size; i += increment) {
                        DiscountBean data = array.get(i);
                        // Tab 0 groups rows by calendar day, while the other tabs group by month
                        // with the "yyyy年MM月" pattern.
                        String month = DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy年MM月dd日");
                        // This is true only for the first item of a page-1 reply, because the item
                        // is added right after. Later pages keep page 1's key and total.
                        if (mPage == 1 && mRecordArray.isEmpty()) {
                            mFirstMonth = month;
                            mFirstSectionTitle = String.format("共收益金额%.2f元", Float.valueOf(result.getJSONObject("item").getString("totalPrice")));
                        }
                        // Only String headers can equal the month text, so each date header is
                        // added at most once across all pages. For example, items dated D1, D1, D2
                        // produce [D1, a, b, D2, c], and a following page whose first item is also
                        // D2 appends that item with no new header.
                        if (!mRecordArray.contains(month)) {
                            mRecordArray.add(month);
                        }
                        mRecordArray.add(data);
                    }
                } else {
                    List<IncomeBean> array = JSON.parseArray(result.getJSONObject("item").getString("data"), IncomeBean.class);
                    int size = array.size();
                    for (int i = index; i < size; i += increment) {
                        IncomeBean data = array.get(i);
                        String month = DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy年MM月");
                        if (mPage == 1 && mRecordArray.isEmpty()) {
                            mFirstMonth = month;
                            mFirstSectionTitle = String.format("共收益金额%.2f元", Float.valueOf(result.getJSONObject("item").getString("totalPrice")));
                        }
                        if (!mRecordArray.contains(month)) {
                            mRecordArray.add(month);
                        }
                        mRecordArray.add(data);
                    }
                }
                // Checked after the loop, so the toast appears only when page 1 yielded no rows at
                // all.
                if (mPage == 1 && mRecordArray.isEmpty()) {
                    ToastShow.Show(MonthIncomeActivity.this, "暂无数据");
                }
                mSlimAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String text) {
                super.onFailure(error, text);
                // Only the refresh state is reset, and the rows already shown are kept.
                endRefreshAfterFailure();
            }
        });
    }
}
