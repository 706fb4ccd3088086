/*
 * Shows income records under five tabs, each mapped to a type code that is sent to the server.
 * initData resets paging and the list, and initView builds the tabs, the RecyclerView and an
 * adapter for three row kinds: String month headers, DiscountBean rows and IncomeBean rows.
 * loadData fetches one page and merges it into mRecordArray, putting a header row before the first
 * record of each month. Selecting a tab sets mType, resets mPage to 1 and reloads, and responses
 * for a type that is no longer current are dropped. The first header shows a total amount instead
 * of its month; mPage, mIsLoadingMore, the refresh calls and mRecordRecyclerView come from
 * BaseRefreshListActivity.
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

public class TodayIncomeActivity extends BaseRefreshListActivity {

    private static final String TAG = TodayIncomeActivity.class.getSimpleName();

    /**
     * Mixed list of month Strings and DiscountBean or IncomeBean records, in display order; the
     * adapter picks each row's layout from the element's class.
     */
    private ArrayList<Object> mRecordArray = null;
    private SlimAdapter mSlimAdapter;
    private CommonTabLayout mTypeLayout;
    /**
     * Month key of the first record on page 1; the header equal to it shows mFirstSectionTitle
     * instead of the month.
     */
    private String mFirstMonth;
    private String mFirstSectionTitle;
    /**
     * Server type code for the selected tab: 5, 4, 0, 1 or 2 for tabs 0 to 4.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_income);
        // initData must run first because initView hands mRecordArray to the adapter.
        initData();
        initView();
        loadData();
    }

    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        mPage = 1;
        mIsLoadingMore = false;
        // Code 5 matches tab 0, which is selected when the activity opens.
        mType = 5;
    }

    @Override
    public void initView() {
        findView();
        mTypeLayout = (CommonTabLayout) findViewById(R.id.tl_type);
        ArrayList<CustomTabEntity> tabList = new ArrayList<>();
        tabList.add(new TabEntity("今日立减", 0, 0));
        tabList.add(new TabEntity("顾客", 0, 0));
        tabList.add(new TabEntity("VIP", 0, 0));
        tabList.add(new TabEntity("直属代理", 0, 0));
        tabList.add(new TabEntity("二级代理", 0, 0));
        mTypeLayout.setTabData(tabList);
        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.d(TAG, "onTabSelect and position is " + position);
                // Tab position maps to a type code; for example, position 3 sets mType to 1.
                if (position == 0) {
                    mType = 5;
                } else if (position == 1) {
                    mType = 4;
                } else if (position == 2) {
                    mType = 0;
                } else if (position == 3) {
                    mType = 1;
                } else if (position == 4) {
                    mType = 2;
                }
                // A new tab restarts at page 1; loadData clears the old rows only when that
                // response arrives.
                mPage = 1;
                loadData();
            }

            @Override
            public void onTabReselect(int position) {
                Log.d(TAG, "onTabReselect and position is " + position);
            }
        });

        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // Always returns true, so the list always scrolls vertically.
                return true;
            }
        });
        // Each register call ties a row layout to an element class of mRecordArray: String for
        // headers, DiscountBean and IncomeBean for records.
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(String month, IViewInjector injector) {
                        // Only the header equal to mFirstMonth shows the total title; every other
                        // header shows its month text.
                        if (month.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, month);
                        }
                    }
                })
                .register(R.layout.item_discount, new SlimInjector<DiscountBean>() {
                    @Override
                    public void onInject(final DiscountBean data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                        injector.text(R.id.tv_time, "订单时间:" +
                                DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        // Amounts arrive as strings and are shown with two decimals, so "12.5"
                        // displays as 12.50.
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_discount, String.format("%.2f", Double.valueOf(data.getDiscountAmount())));
                        injector.text(R.id.tv_pay_type, data.getPayname());
                        // Tapping a discount row opens OrderDetailActivity with the order number
                        // as the "id" extra.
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
                    public void onInject(final IncomeBean data, IViewInjector injector) {
                        // With no nickname, the name is masked from the mobile number: the first
                        // three characters, four asterisks, then everything from index 7, so an
                        // 11-digit number keeps its first three and last four digits.
                        if (TextUtils.isEmpty(data.getNickname())) {
                            injector.text(R.id.tv_name, "星星屋_" + data.getMobile().substring(0, 3) + "****" +
                                    data.getMobile().substring(7));
                        } else {
                            injector.text(R.id.tv_name, data.getNickname());
                        }

                        // Level codes 0 to 5 map to fixed labels; any other level leaves the
                        // tv_level text unset.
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
                        }  else if (data.getLevel() == 5) {
                            injector.text(R.id.tv_level, "自己");
                        }

                        injector.text(R.id.tv_title, "订单名称:" + data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                        injector.text(R.id.tv_order_time, "订单时间:" +
                                DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_distribution, String.format("%.2f", Double.valueOf(data.getDistributionPrice())));
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping an income row hands its order number to
                                // getDailyIncomeOrderDetail.
                                getDailyIncomeOrderDetail(data.getOrdersn());
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);

        // loadData later edits mRecordArray in place and calls notifyDataSetChanged instead of
        // calling updateData again.
        mSlimAdapter.updateData(mRecordArray);
        addHeaderView();
        addFooterView();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        String token = ShareUtils.getToken(getApplicationContext());
        params.put("token", token);
        params.put("page", String.valueOf(mPage));
        params.put("type", String.valueOf(mType));
        // Captures the type at request time. If the user switches from type 4 to tab 0 (type 5)
        // before the reply arrives, 4 != 5 and the reply is ignored, with endRefresh not called
        // for it.
        final int requestType = mType;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("https://appv2.shop.example/api/Distribution/GetIncomeToday", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String response) {
                if (requestType != mType) {
                    return;
                }
                endRefresh();

                JSONObject jsonObject = JSON.parseObject(response);
                // Only a parsed body with code 200 changes the list; anything else is just logged.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // Page 1 replaces the list, while later pages append to what is already shown.
                    if (mPage == 1) {
                        mRecordArray.clear();
                    }

                    // Type 5 responses carry DiscountBean records and all other types carry
                    // IncomeBean records, both taken from item.data.
                    if (mType == 5) {
                        List<DiscountBean> discountList = JSON.parseArray(jsonObject.getJSONObject("item")
                                .getString("data"), DiscountBean.class);
                        for (int i = 0; i < discountList.size(); i++) {
                            DiscountBean data = discountList.get(i);
                            // Records are grouped by the month of their createtime, given in
                            // seconds and formatted with the yyyy年MM月 pattern.
                            String orderMonth = DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy年MM月");
                            // The first record of page 1 fixes mFirstMonth and builds the title
                            // from item.totalPrice with two decimals.
                            if (mPage == 1) {
                                if (mRecordArray.isEmpty()) {
                                    mFirstMonth = orderMonth;
                                    mFirstSectionTitle = String.format("共收益金额%.2f元",
                                            Float.valueOf(jsonObject.getJSONObject("item").getString("totalPrice")));
                                }
                            }
                            // The list keeps earlier pages, so a month already headed gets no
                            // second header; page 2 records from the same month as the last rows
                            // of page 1 follow directly.
                            if (!mRecordArray.contains(orderMonth)) {
                                mRecordArray.add(orderMonth);
                            }
                            mRecordArray.add(data);
                        }
                    } else {
                        List<IncomeBean> discountList = JSON.parseArray(jsonObject.getJSONObject("item").
                                getString("data"), IncomeBean.class);
                        for (int i = 0; i < discountList.size(); i++) {
                            IncomeBean data = discountList.get(i);
                            String orderMonth = DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy年MM月");
                            if (mPage == 1) {
                                if (mRecordArray.isEmpty()) {
                                    mFirstMonth = orderMonth;
                                    mFirstSectionTitle = String.format("共收益金额%.2f元",
                                            Float.valueOf(jsonObject.getJSONObject("item").getString("totalPrice")));
                                }
                            }
                            if (!mRecordArray.contains(orderMonth)) {
                                mRecordArray.add(orderMonth);
                            }
                            mRecordArray.add(data);
                        }
                    }

                    // A page 1 result with no records shows a no-data toast.
                    if (mPage == 1) {
                        if (mRecordArray.isEmpty()) {
                            ToastShow.Show(TodayIncomeActivity.this, "暂无数据");
                        }
                    }

                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + response);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failure ends the refresh state and shows a toast; mPage is left as it was.
                super.onFailure(error, content);
                endRefreshAfterFailure();
                ToastShow.Show(TodayIncomeActivity.this, "加载失败");
            }
        });
    }
}
