/*
 * Shows the user's cumulative earnings as a list grouped by month under three tabs, loading one
 * page at a time from a remote endpoint. onCreate runs initData, initView and loadData in that
 * order: the record list must exist before the adapter is bound to it, and loadData then fills it.
 * Each successful response either replaces the list (page 1) or appends to it, putting a month
 * header string before the first record of each new month. The adapter draws headers, discount
 * records and income records with separate layouts, while tab changes and paging drive loadData
 * through the shared mType and mPage fields.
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
 * 累计收益
 */
public class TotalIncomeActivity extends BaseRefreshListActivity{
    private static final String TAG = TotalIncomeActivity.class.getSimpleName();
    private CommonTabLayout mTypeLayout;
    /**
     * Selected tab index; it also decides which bean class a response is parsed into (0 gives
     * DiscountBean, any other value IncomeBean).
     */
    private int mType;
    private SlimAdapter mSlimAdapter;
    /**
     * Month label of the first record on page 1; the header carrying this label shows
     * mFirstSectionTitle instead of the month.
     */
    private String mFirstMonth;
    /**
     * Total-earnings text built from the response's totalPrice, e.g. "123.4" becomes 共收益金额123.40元.
     */
    private String mFirstSectionTitle;
    /**
     * Mixed list given to the adapter: String entries are month headers, the rest are DiscountBean
     * or IncomeBean records placed after their month's header.
     */
    private ArrayList<Object> mRecordArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);

        // initData must come first, because initView hands mRecordArray to the adapter.
        initData();
        initView();
        loadData();
    }

    @Override
    public void initData() {
        mRecordArray=new ArrayList<Object>();
        // Starting at page 1 makes the first response clear the list before filling it.
        mPage=1;
        mIsLoadingMore=false;
        mType = 0;
    }

    @Override
    public void initView() {
        findView();
        mTypeLayout=findViewById(R.id.tl_type);

        //类型选择
        ArrayList<CustomTabEntity> typeTabs = new ArrayList<CustomTabEntity>();
        typeTabs.add(new TabEntity("立减订单", 0, 0));
        typeTabs.add(new TabEntity("未入账订单", 0, 0));
        typeTabs.add(new TabEntity("已入账订单", 0, 0));
        mTypeLayout.setTabData(typeTabs);
        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener(){

            @Override
            public void onTabSelect(int i) {
                Log.d(TAG, "onTabSelect and position is " + i);
                mType = i;
                // With the page back at 1, the next response clears the other tab's records before
                // adding the new ones.
                mPage = 1;//类型改变，page归1
                loadData();
            }

            @Override
            public void onTabReselect(int i) {
                Log.d(TAG, "onTabReselect and position is " + i);
            }
        });

        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // The adapter picks a layout by the class of each item in mRecordArray: String,
        // DiscountBean or IncomeBean.
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(final String data, IViewInjector injector) {
                        // Only the first month's header is replaced by the total-earnings title;
                        // all later headers show their own month label.
                        if(data.equals(mFirstMonth)){
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else
                            injector.text(R.id.tv_header, data);
                    }
                })
                .register(R.layout.item_discount, new SlimInjector<DiscountBean>() {
                    @Override
                    public void onInject(final DiscountBean data, IViewInjector injector) {
                        injector.text(R.id.tv_title,data.getTitle());
                        injector.text(R.id.tv_order_id,"订单编号:"+data.getOrdersn());
                        injector.text(R.id.tv_time,"订单时间:"+ DateTimeUtil.getDateTimeBySecond(data.getCreatetime(),"yyyy/MM/dd HH:mm"));
                        // Amounts arrive as strings; each is parsed to a double and shown with two
                        // decimals, e.g. "5" is shown as 5.00.
                        injector.text(R.id.tv_pay,String.format("%.2f",Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_discount,String.format("%.2f",Double.valueOf(data.getDiscountAmount())));
                        injector.text(R.id.tv_pay_type, data.getPayname());
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //查看订单详情
                                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                // The order number is passed to the detail screen under the key
                                // "id".
                                intent.putExtra("id",data.getOrdersn());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.item_income, new SlimInjector<IncomeBean>() {
                    @Override
                    public void onInject(final IncomeBean data, IViewInjector injector) {
                        if(TextUtils.isEmpty(data.getNickname())){
                            // With no nickname, the mobile number is masked by keeping the first
                            // three characters and everything from index 7, e.g. 13812345678 is
                            // shown as 138****5678.
                            injector.text(R.id.tv_name,"示例会员_"+data.getMobile().substring(0,3)+"****"+data.getMobile().substring(7));
                        }else {
                            injector.text(R.id.tv_name,data.getNickname());
                        }
                        // Maps level codes 0 to 5 to role labels; any other value sets no text
                        // here.
                        if(data.getLevel()==0)
                            injector.text(R.id.tv_level,"黄金VIP");
                        else if(data.getLevel()==1)
                            injector.text(R.id.tv_level,"一级代理");
                        else if(data.getLevel()==2)
                            injector.text(R.id.tv_level,"二级代理");
                        else if(data.getLevel()==3)
                            injector.text(R.id.tv_level,"三级代理");
                        else if(data.getLevel()==4)
                            injector.text(R.id.tv_level,"顾客");
                        else if(data.getLevel()==5)
                            injector.text(R.id.tv_level,"自己");

                        injector.text(R.id.tv_title,"订单名称:"+data.getTitle());
                        injector.text(R.id.tv_order_id,"订单编号:"+data.getOrdersn());
                        injector.text(R.id.tv_order_time,"订单时间:"+ DateTimeUtil.getDateTimeBySecond(data.getCreatetime(),"yyyy/MM/dd HH:mm"));
                        injector.text(R.id.tv_pay,String.format("%.2f",Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_distribution,String.format("%.2f",Double.valueOf(data.getDistributionPrice())));

                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //查看订单详情
                                getDailyIncomeOrderDetail(data.getOrdersn());
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);
        // Later changes are made in place on this same list and are followed by
        // notifyDataSetChanged.
        mSlimAdapter.updateData(mRecordArray);
        addHeaderView();
        addFooterView();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("type", String.valueOf(mType));//默认为0 表示立减，1表示未入账，2表示已入账
        // Type and page are captured at request time so that a late response can be matched
        // against the current state.
        final int requestType = mType;
        final int requestPage = mPage;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.shop.example/api/Distribution/getCumulativeIncomeList", params,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String result) {
                // A stale response is dropped before endRefresh: if the user switches from tab 0
                // to tab 1 while a type-0 request is in flight, requestType 0 no longer equals
                // mType 1.
                if (requestType != mType || requestPage != mPage)
                    return;
                endRefresh();
                JSONObject object = JSON.parseObject(result);
                // Only code 200 updates the list; any other code is just logged.
                if (object != null && object.getInteger("code") == 200) {
                    if (mPage == 1)
                        mRecordArray.clear();
                    if(mType == 0) {
                        List<DiscountBean> discountBeans = JSON.parseArray(object.getJSONObject("item").getString("data"), DiscountBean.class);
                        for (int i = 0; i < discountBeans.size(); i++) {
                            DiscountBean discount = discountBeans.get(i);
                            String month = DateTimeUtil.getDateTimeBySecond(discount.getCreatetime(), "yyyy年MM月");
                            // True only for the first record of page 1, so the title is set once
                            // for each fresh load.
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = month;
                                mFirstSectionTitle = String.format("共收益金额%.2f元", Float.valueOf(object.getJSONObject("item").getString("totalPrice")));
                            }
                            // A month header is added only if that label is not already in the
                            // list, e.g. records from months A, A, B give [A, r1, r2, B, r3], and
                            // a next page starting in B adds no second B header.
                            if (!mRecordArray.contains(month))
                                mRecordArray.add(month);
                            mRecordArray.add(discount);
                        }
                    }else {
                        List<IncomeBean> incomeBeans = JSON.parseArray(object.getJSONObject("item").getString("data"), IncomeBean.class);
                        for (int i = 0; i < incomeBeans.size(); i++) {
                            IncomeBean discount = incomeBeans.get(i);
                            String month = DateTimeUtil.getDateTimeBySecond(discount.getCreatetime(), "yyyy年MM月");
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = month;
                                mFirstSectionTitle = String.format("共收益金额%.2f元", Float.valueOf(object.getJSONObject("item").getString("totalPrice")));
                            }
                            if (!mRecordArray.contains(month))
                                mRecordArray.add(month);
                            mRecordArray.add(discount);
                        }
                    }

                    // After parsing, an empty page 1 means the tab has no records, so a toast
                    // reports it.
                    if(mPage==1 && mRecordArray.isEmpty())
                        ToastShow.Show(TotalIncomeActivity.this, "暂无数据");

                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + result);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failures leave the list unchanged and only end the refresh through the base
                // class.
                endRefreshAfterFailure();
            }
        });
    }
}
