/*
 * Lists the user's income records page by page, grouped under month headers. loadData fetches the
 * page held in mPage and turns each record's creation time into a month label. It adds that label
 * before the first record of each month, so mRecordArray mixes String headers and IncomeBean rows.
 * The SlimAdapter picks a layout by item type, and the header for the first month of page 1 shows
 * the total income instead of the month. Paging fields, refresh handling and the recycler view are
 * inherited from BaseRefreshListActivity.
 */
package com.miveza.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.base.BaseRefreshListActivity;
import com.miveza.config.ToastShow;
import com.miveza.entity.user.IncomeBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class PlanIncomeActivity extends BaseRefreshListActivity {
    private static final String TAG = PlanIncomeActivity.class.getSimpleName();
    /**
     * Mixed list: String items are month headers and IncomeBean items are records, and the adapter
     * chooses the layout from the item type.
     */
    private ArrayList<Object> mRecordArray = null;
    private SlimAdapter mSlimAdapter;
    /**
     * Text shown in place of the first month header, built from totalPrice in the page 1 response.
     */
    private String mFirstSectionTitle;
    private String mFirstMonth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_income);
        // initData must run before initView, because initView hands mRecordArray to the adapter;
        // loadData runs last, once the adapter is attached.
        initData();
        initView();
        loadData();
    }

    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        mPage = 1;
        mIsLoadingMore = false;
    }

    @Override
    public void initView() {
        findView();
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
                        // the first month's header shows the total income instead
                        if (data.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, data);
                        }

                    }
                })
                .register(R.layout.item_income, new SlimInjector<IncomeBean>() {
                    @Override
                    public void onInject(final IncomeBean data, IViewInjector injector) {
                        if (TextUtils.isEmpty(data.getNickname())) {
                            // Users without a nickname show a masked mobile number: the first
                            // three characters, four stars, then everything from the eighth
                            // character on. For example, 12345678901 becomes 商城用户_123****8901.
                            injector.text(R.id.tv_name, "商城用户_" + data.getMobile().substring(0, 3) + "****" + data.getMobile().substring(7));
                        } else {
                            injector.text(R.id.tv_name, data.getNickname());
                        }
                        // Levels 0 to 5 map to fixed labels; any other value sets no level text.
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
                        injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                        injector.text(R.id.tv_order_time, "订单时间:" + (DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm")));
                        // Amounts are shown with two decimals; for example, 12.5 becomes 12.50.
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_distribution, String.format("%.2f", Double.valueOf(data.getDistributionPrice())));
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a row passes that record's order number to
                                // getDailyIncomeOrderDetail.
                                getDailyIncomeOrderDetail(data.getOrdersn());
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);
        // The list is handed over once here. loadData later changes mRecordArray in place and
        // calls notifyDataSetChanged instead of passing a new list.
        mSlimAdapter.updateData(mRecordArray);
        addHeaderView();
        addFooterView();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("token",ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("type", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.mall.example/api/Distribution/getCumulativeIncomeList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // The refresh indicator is stopped for every successful response, whatever its
                // code.
                endRefresh();
                JSONObject json = JSON.parseObject(content);
                if (json != null && json.getInteger("code") == 200) {
                    // Page 1 means a fresh load, so earlier rows and headers are dropped before
                    // new ones are added.
                    if (mPage == 1) {
                        mRecordArray.clear();
                    }
                    List<IncomeBean> datas = JSON.parseArray(json.getJSONObject("item").getString("data"), IncomeBean.class);
                    for (int i = 0; i < datas.size(); i++) {
                        IncomeBean data = datas.get(i);
                        String month = DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy年MM月");
                        // This is true only for the first record of page 1, so the first month and
                        // the total-income title are set once per fresh load. For example, a
                        // totalPrice of 123.456 gives 共收益金额123.46元.
                        if (mPage == 1 && mRecordArray.isEmpty()) {
                            mFirstMonth = month;
                            mFirstSectionTitle = String.format("共收益金额%.2f元", Float.valueOf(json.getJSONObject("item").getString("totalPrice")));
                        }
                        // The contains check covers every page loaded so far, so a month that
                        // carries over onto the next page gets no second header. For example,
                        // records in months A, A, B produce [A, r1, r2, B, r3].
                        if (!mRecordArray.contains(month)) {
                            mRecordArray.add(month);
                        }
                        mRecordArray.add(data);
                    }
                    // The list can only still be empty here when page 1 returned no records.
                    if (mPage == 1 && mRecordArray.isEmpty()) {
                        ToastShow.Show(PlanIncomeActivity.this, "暂无数据");
                    }
                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 code only logs the body and leaves the current list unchanged.
                    Log.d(TAG,"onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                endRefreshAfterFailure();
            }
        });
    }
}
