/*
 * Shows a paged list of the user's distribution orders, filtered by a level chosen in a tab bar
 * and by an order status chosen in a drop-down popup. Each filter change sets mPage back to 1 and
 * calls loadData, which sends token, page, type and level to the server and rebuilds mRecordArray
 * from the reply. mRecordArray mixes month header strings with IncomeBean records in display
 * order, and the SlimAdapter picks each row's layout by element class. mRequestSeq ties each reply
 * to the request that started it, so only the latest request may change the list or end the
 * refresh.
 */
package com.miveza.user;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/**
 * mPage, mIsLoadingMore, mRecordRecyclerView, findView, the header and footer helpers and the
 * endRefresh calls are not declared here and come from BaseRefreshListActivity.
 */
public class DistributionOrderActivity extends BaseRefreshListActivity {
    
    private static final String TAG = DistributionOrderActivity.class.getSimpleName();
    
    /**
     * Holds month header Strings, each followed by the IncomeBean records of that month; page 1
     * clears it, later pages append to it, and the adapter renders it as is.
     */
    private ArrayList<Object> mRecordArray = null;
    
    private SlimAdapter mSlimAdapter = null;
    
    private CommonTabLayout mTypeLayout;
    private TextView mTitleTextView;
    
    /**
     * Month string of the first record on page 1; its header row shows mFirstSectionTitle, the
     * total order amount, in place of the month text.
     */
    private String mFirstMonth;
    
    private String mFirstSectionTitle;
    
    /**
     * Replaced on each showTypeView call and set to null once an option is picked.
     */
    private PopupWindow mPayWindows;
    
    /**
     * Option views of the popup currently built, looked up again every time showTypeView runs.
     */
    private TextView mType0TextView;
    private TextView mType1TextView;
    private TextView mType2TextView;
    private TextView mType3TextView;
    
    // 0.全部订单 1.未入账订单 2.已入账订单 3.无效订单
    private int mType;
    
    /**
     * Sent as the level parameter; starts at 4 so the first request matches the first tab.
     */
    private int mLevel;
    
    /**
     * Raised by each loadData call; a reply whose captured number no longer equals this value is
     * dropped.
     */
    private int mRequestSeq;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_order);
        // initData must run before initView because the adapter is handed mRecordArray, and
        // initView before loadData because the reply handler uses mSlimAdapter.
        initData();
        initView();
        loadData();
    }
    
    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        // Starting at page 1 makes the first successful reply clear the list before filling it.
        mPage = 1;
        mIsLoadingMore = false;
        mType = 0;
        mLevel = 4;
    }
    
    @Override
    public void initView() {
        findView();
        mTypeLayout = findViewById(R.id.tl_type);
        mTitleTextView = findViewById(R.id.tv_title);
        
        // 0 黄金VIP 1 一级代理 2 二级代理 3 三级代理 4 顾客
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Tab order differs from level numbering: position 0 is customers (level 4), and positions
        // 1 to 3 map to levels 0 to 2.
        tabEntities.add(new TabEntity("顾客", 0, 0));
        tabEntities.add(new TabEntity("VIP", 0, 0));
        tabEntities.add(new TabEntity("直属代理", 0, 0));
        tabEntities.add(new TabEntity("二级代理", 0, 0));
        mTypeLayout.setTabData(tabEntities);
        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.d(TAG, "onTabSelect and position is " + position);
                
                // 0 黄金VIP 1 一级代理 2 二级代理 3 三级代理 4 顾客
                if(position == 0){
                    mLevel = 4;
                }else if(position == 1){
                    mLevel = 0;
                }else if(position == 2){
                    mLevel = 1;
                }else{
                    mLevel = 2;
                }
                // mType is kept, so the status picked in the popup still applies to the new level;
                // page 1 makes the reply replace the list rather than extend it.
                mPage = 1;
                loadData();
            }
            
            @Override
            public void onTabReselect(int position) {
                Log.d(TAG, "onTabReselect and position is " + position);
            }
        });
        
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(DistributionOrderActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // String elements render with the section header layout and IncomeBean elements with the
        // income row layout.
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // Only the first month of page 1 gets the total-amount title; every other
                        // month header shows its own month string.
                        if (data.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, data);
                        }
                    }
                })
                .register(R.layout.item_income, new SlimInjector<IncomeBean>() {
                    @Override
                    public void onInject(IncomeBean data, IViewInjector injector) {
                        
                        if (TextUtils.isEmpty(data.getNickname())) {
                            // With an 11-character mobile this keeps characters 0 to 2 and 7 to 10
                            // and masks the four between them.
                            injector.text(R.id.tv_name, "星悦_" + data.getMobile().substring(0, 3) + "****" + data.getMobile().substring(7));
                        } else {
                            injector.text(R.id.tv_name, data.getNickname());
                        }
                        
                        // Levels outside 0 to 5 set no text on the level view.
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
                        // createtime is in seconds and is shown as year/month/day hour:minute.
                        injector.text(R.id.tv_order_time, "订单时间:" + DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        // Both amounts arrive as strings and are shown with two decimals, so
                        // "12.5" becomes "12.50".
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_distribution, String.format("%.2f", Double.valueOf(data.getDistributionPrice())));
                        
                        // Tapping a row passes that order's number to getDailyIncomeOrderDetail.
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击item显示订单明细
                                getDailyIncomeOrderDetail(data.getOrdersn());
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(mRecordRecyclerView);
        
        // loadData later mutates this same list in place and then calls notifyDataSetChanged.
        mSlimAdapter.updateData(mRecordArray);
        
        addHeaderView();
        addFooterView();
        
        
        // This class's switch has no case for iv_back, so only super.onClick acts on it; the title
        // opens the status popup.
        findViewById(R.id.iv_back).setOnClickListener(this);
        
        mTitleTextView.setOnClickListener(this);
    }
    
    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("type", String.valueOf(mType));
        params.put("level", String.valueOf(mLevel));
        // The request number is captured per call so the handlers can tell whether a newer request
        // has started since.
        final int seq = ++mRequestSeq;
        AsyncHttpClient client = new AsyncHttpClient();
        
        client.get("https://appv2.shop.example/api/Distribution/GetDistributionOrderByUser", params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }
            
            @Override
            public void onSuccess(String content) {
                // A reply to an older request, for example from a tab switched away from, is
                // dropped so it cannot overwrite the newer list.
                if (seq != mRequestSeq) {
                    return;
                }
                // The refresh is ended before parsing, so it stops even when the code is not 200.
                DistributionOrderActivity.this.endRefresh();
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // The list is cleared only after a 200 reply, so a rejected first page leaves
                    // the previous rows in place.
                    if (mPage == 1) {
                        mRecordArray.clear();
                    }
                    
                    // Records are read from the JSON string at item.data.
                    List<IncomeBean> arrayList = JSON.parseArray(jsonObject.getJSONObject("item").getString("data"), IncomeBean.class);
                    for (int i = 0; i < arrayList.size(); i++) {
                        IncomeBean incomeBean = arrayList.get(i);
                        String createTime = DateTimeUtil.getDateTimeBySecond(incomeBean.getCreatetime(), "yyyy年MM月");
                        // The first record of page 1 sets the month that gets the total title, and
                        // totalPrice is read as a Float, so "88" gives a title with 88.00.
                        if (mPage == 1 && mRecordArray.isEmpty()) {
                            mFirstMonth = createTime;
                            mFirstSectionTitle = String.format("订单金额%.2f元", Float.valueOf(jsonObject.getJSONObject("item").getString("totalPrice")));
                        }
                        // The check runs over the whole list, so a month that carries on from the
                        // previous page gets no second header; if page 1 ends in month A and page
                        // 2 holds A then B, only a B header is added.
                        if (!mRecordArray.contains(createTime)) {
                            mRecordArray.add(createTime);
                        }
                        mRecordArray.add(incomeBean);
                    }
                    // An empty list after a page-1 reply means the server sent no records for this
                    // filter.
                    if (mPage == 1 && mRecordArray.isEmpty()) {
                        ToastShow.Show(DistributionOrderActivity.this, "暂无数据");
                    }
                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A stale failure is dropped as well, so it cannot end the refresh of the newer
                // request.
                if (seq != mRequestSeq) {
                    return;
                }
                // A failed load keeps mRecordArray untouched and only ends the refresh and shows a
                // toast.
                DistributionOrderActivity.this.endRefreshAfterFailure();
                ToastShow.Show(DistributionOrderActivity.this, "加载失败");
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The four status cases reload with page 1 and the chosen mType, without changing the
        // title text.
        switch (v.getId()) {
            case R.id.tv_type_0:
                mType = 0;
                mPage = 1;
                loadData();
                break;
            case R.id.tv_type_1:
                mType = 1;
                mPage = 1;
                loadData();
                break;
            case R.id.tv_type_2:
                mType = 2;
                mPage = 1;
                loadData();
                break;
            case R.id.tv_type_3:
                mType = 3;
                mPage = 1;
                loadData();
                break;
            case R.id.tv_title:
                showTypeView();
                break;
        }
    }
    
    /**
     * Builds and shows the status popup below the title, highlighting the option that matches
     * mType.
     */
    private void showTypeView() {
        // A new popup window and new option views are created on every call; the window is
        // focusable and shown directly under the title.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_distribution_order_types, null);
        // 窗口内容，以及宽、高，是否能够获取焦点
        mPayWindows = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //监听其它区域触摸
        mPayWindows.setBackgroundDrawable(new BitmapDrawable());
        // 设置显示和消失在指定控件
        mPayWindows.showAsDropDown(mTitleTextView, 0, 0);
        
        // 获取控件
        mType0TextView = contentView.findViewById(R.id.tv_type_0);
        mType1TextView = contentView.findViewById(R.id.tv_type_1);
        mType2TextView = contentView.findViewById(R.id.tv_type_2);
        mType3TextView = contentView.findViewById(R.id.tv_type_3);
        
        // 初始化类型
        mType0TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_normal));
        mType1TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_normal));
        mType2TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_normal));
        mType3TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_normal));
        
        mType0TextView.setTextColor(Color.parseColor("#464F66"));
        mType1TextView.setTextColor(Color.parseColor("#464F66"));
        mType2TextView.setTextColor(Color.parseColor("#464F66"));
        mType3TextView.setTextColor(Color.parseColor("#464F66"));
        
        // After every option is reset to the normal background and grey text, only the option
        // matching mType is highlighted; a value outside 0 to 3 leaves all four plain.
        switch (mType) {
            case 0:
                mType0TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_select));
                mType0TextView.setTextColor(Color.parseColor("#ffff256f"));
                break;
            case 1:
                mType1TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_select));
                mType1TextView.setTextColor(Color.parseColor("#ffff256f"));
                break;
            case 2:
                mType2TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_select));
                mType2TextView.setTextColor(Color.parseColor("#ffff256f"));
                break;
            case 3:
                mType3TextView.setBackground(getResources().getDrawable(R.drawable.bg_distribution_order_types_select));
                mType3TextView.setTextColor(Color.parseColor("#ffff256f"));
                break;
        }
        
        
        // 设置按钮的点击事件
        mType0TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed and released, the title names the chosen status, and page 1
                // makes the reply replace the list.
                mPayWindows.dismiss();
                mPayWindows = null;
                mTitleTextView.setText("全部订单");
                mType = 0;
                mPage = 1;
                loadData();
            }
            
        });
        // Same steps as the first option, with status 1.
        mType1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayWindows.dismiss();
                mPayWindows = null;
                mTitleTextView.setText("未入账订单");
                mType = 1;
                mPage = 1;
                loadData();
            }
        });
        // Same steps, with status 2.
        mType2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayWindows.dismiss();
                mPayWindows = null;
                mTitleTextView.setText("已入账订单");
                mType = 2;
                mPage = 1;
                loadData();
            }
        });
        // Same steps, with status 3.
        mType3TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayWindows.dismiss();
                mPayWindows = null;
                mTitleTextView.setText("无效订单");
                mType = 3;
                mPage = 1;
                loadData();
            }
        });
        
    }
}
