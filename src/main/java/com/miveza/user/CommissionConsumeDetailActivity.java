/*
 * Shows a user's commission records in three tabs (payments, withdrawals and deductions), each
 * loaded page by page from its own endpoint and grouped by month. Selecting a tab stores its index
 * in mType, resets mPage to 1 and calls loadData. The reply handler parses that tab's bean list,
 * puts a month header string before the first record of each month, and appends everything to
 * mRecordArray, which the adapter draws by element class. The first month's header is swapped for
 * a total-amount title taken from the reply. initData must run before initView, because initView
 * hands mRecordArray to the adapter.
 */
package com.miveza.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.miveza.entity.user.CommissionConsumeBean;
import com.miveza.entity.user.CommissionDeductionBean;
import com.miveza.entity.user.CommissionWithdrawBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CommissionConsumeDetailActivity extends BaseRefreshListActivity {
    private final static String TAG = CommissionConsumeDetailActivity.class.getSimpleName();
    private CommonTabLayout mTypeLayout;
    private SlimAdapter mSlimAdapter;
    /**
     * Mixed list where String entries are month headers and bean entries are records, so the
     * adapter picks a layout from each element's class; it is cleared only when a page-1 reply is
     * handled.
     */
    private ArrayList<Object> mRecordArray = null;
    /**
     * Selected tab: 0 payments, 1 withdrawals, any other value deductions; it picks the endpoint,
     * the bean class and the header total.
     */
    private int mType;
    /**
     * Month label ("yyyy年MM月") of the first record on page 1; the header equal to this text shows
     * mFirstSectionTitle instead of the month.
     */
    private String mFirstMonth;
    private String mFirstSectionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_consume_detail);
        // Data setup comes first so the list exists when initView binds it, and loadData comes
        // last so the request fires only after the adapter is attached.
        initData();
        initView();
        loadData();

    }

    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        mPage = 1;
        mIsLoadingMore = false;
        mType = 0;
    }

    @Override
    public void initView() {
        findView();
        mTypeLayout = findViewById(R.id.tl_type);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("佣金支付", 0, 0));
        mTabEntities.add(new TabEntity("佣金提现", 0, 0));
        mTabEntities.add(new TabEntity("佣金扣除", 0, 0));

        mTypeLayout.setTabData(mTabEntities);
        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.d(TAG, "onTabSelect and position is " + position);
                // The old tab's rows stay on screen until the page-1 reply for the new tab clears
                // the list.
                mType = position;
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
                return true;
            }
        });
        // Headers are matched to mFirstMonth by string equality, so only the first month's header
        // shows the total while later months show their own label.
        mSlimAdapter = SlimAdapter.create().register(R.layout.item_section_header, new SlimInjector<String>() {
            @Override
            public void onInject(String data, IViewInjector injector) {
                if (data.equals(mFirstMonth)) {
                    injector.text(R.id.tv_header, mFirstSectionTitle);
                } else {
                    injector.text(R.id.tv_header, data);
                }
            }
        }).register(R.layout.item_commission_consume, new SlimInjector<CommissionConsumeBean>() {
            @Override
            public void onInject(CommissionConsumeBean data, IViewInjector injector) {
                injector.text(R.id.tv_title, data.getTitle());
                injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                injector.text(R.id.tv_time, "支付时间:" + data.getDatetime());
                // A type of 1 is shown as an outgoing amount with a minus sign in the dark colour;
                // every other type shows the income with a plus sign, e.g. an income of "12.5"
                // becomes "+12.50".
                if (data.getType() == 1) { //目前type为1时是支出
                    injector.text(R.id.tv_pay, String.format("-%.2f", Float.valueOf(data.getOutcome())));
                    injector.textColor(R.id.tv_pay, Color.parseColor("#2B2F46"));
                } else {
                    injector.text(R.id.tv_pay, String.format("+%.2f", Float.valueOf(data.getIncome())));
                    injector.textColor(R.id.tv_pay, Color.parseColor("#FF256F"));
                }
                // An isNew of 0 leaves the balance text blank rather than showing the stored
                // balance.
                if (data.getIsNew() == 0) {
                    injector.text(R.id.tv_balance, "");
                } else {
                    injector.text(R.id.tv_balance, String.format("%.2f", Float.valueOf(data.getBalance())));
                }
            }
        }).register(R.layout.item_commission_withdraw, new SlimInjector<CommissionWithdrawBean>() {
            @Override
            public void onInject(CommissionWithdrawBean data, IViewInjector injector) {
                injector.text(R.id.tv_time, data.getDatetime());
                injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                injector.text(R.id.tv_price, String.format("%.2f", Float.valueOf(data.getBalance())));
                injector.text(R.id.tv_memo, data.getMemo());
                // A statuscfg of 0 means awaiting review and 1 means payment in progress; any
                // other value is shown as completed.
                if (data.getStatuscfg() == 0) {
                    injector.text(R.id.tv_status, "待审核");
                    injector.textColor(R.id.tv_status, Color.parseColor("#FFA766"));
                } else if (data.getStatuscfg() == 1) {
                    injector.text(R.id.tv_status, "打款中");
                    injector.textColor(R.id.tv_status, Color.parseColor("#E36556"));
                } else {
                    injector.text(R.id.tv_status, "已完成");
                    injector.textColor(R.id.tv_status, Color.parseColor("#07C087"));
                }
            }
        }).register(R.layout.item_commission_deduction, new SlimInjector<CommissionDeductionBean>() {
            @Override
            public void onInject(CommissionDeductionBean data, IViewInjector injector) {
                injector.text(R.id.tv_title, data.getDeductReason());
                injector.text(R.id.tv_time, "支付时间:" + data.getCreatetime());
                injector.text(R.id.tv_price, String.format("%.2f", Float.valueOf(data.getPrice())));
                // An empty balance string leaves the field blank instead of passing it to
                // Float.valueOf.
                if (TextUtils.isEmpty(data.getBalance())) {
                    injector.text(R.id.tv_balance, "");
                } else {
                    injector.text(R.id.tv_balance, String.format("%.2f", Float.valueOf(data.getBalance())));
                }

            }
        }).enableDiff().attachTo(mRecordRecyclerView);

        // The adapter keeps this same list object; later replies change it in place and call
        // notifyDataSetChanged instead of passing a new list.
        mSlimAdapter.updateData(mRecordArray);
        addHeaderView();
        addFooterView();

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        RequestParams requestParams = new RequestParams();
        // The saved login token and the current page number go out as query parameters on every
        // tab's request.
        requestParams.put("token", ShareUtils.getToken(getApplicationContext()));
        requestParams.put("page", String.valueOf(mPage));
        String baseUrl;
        if (mType == 0) {
            baseUrl = "/api/Distribution/commissionlist";
        } else if (mType == 1) {
            baseUrl = "/api/Distribution/withdrawalsList";
        } else {
            baseUrl = "/api/Distribution/CommissionDeduction";
        }

        // Captures the tab at send time so the reply can be compared with whatever tab is selected
        // when it arrives.
        final int requestType = mType;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.example" + baseUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // A reply for a tab that is no longer selected is ignored.
                if (requestType != mType) {
                    return;
                }
                endRefresh();
                JSONObject jsonBean = JSON.parseObject(content);
                // A reply is used only when it parses to an object whose code is 200; any other
                // reply is logged further down and leaves the list unchanged.
                if (jsonBean != null && jsonBean.getInteger("code") == 200) {
                    // Page 1 replaces the list, while later pages append to it.
                    if (mPage == 1) {
                        mRecordArray.clear();
                    }
                    if (mType == 0) {
                        List<CommissionConsumeBean> dataBeanList = JSON.parseArray(jsonBean.getJSONObject("data").getString("datas"), CommissionConsumeBean.class);
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            CommissionConsumeBean bean = dataBeanList.get(i);
                            Date date = DateTimeUtil.getTimeByString(bean.getDatetime(), "yyyy-MM-dd HH:mm:ss");
                            String sortTime = DateTimeUtil.getTimeByDateAndFormat(date, "yyyy年MM月");
                            // Runs only for the first record of a page-1 reply. The title is
                            // totalOutCome minus totalIncome from data.total[0], so values of 100
                            // and 30 give "共支付金额70.00元".
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = sortTime;
                                JSONObject consume = jsonBean.getJSONObject("data").getJSONArray("total").getJSONObject(0);
                                mFirstSectionTitle = String.format("共支付金额%.2f元", Float.valueOf(consume.getString("totalOutCome"))
                                        - Float.valueOf(consume.getString("totalIncome")));
                            }
                            // The whole list is searched for an equal string, so a month that
                            // continues onto the next page gets no second header.
                            if (!mRecordArray.contains(sortTime)) {
                                String sectionHeader = sortTime;
                                mRecordArray.add(sectionHeader);
                            }
                            mRecordArray.add(bean);
                        }
                    } else if (mType == 1) {
                        List<CommissionWithdrawBean> dataBeanList = JSON.parseArray(jsonBean.getJSONObject("data").getString("datas"), CommissionWithdrawBean.class);
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            CommissionWithdrawBean bean = dataBeanList.get(i);
                            Date date = DateTimeUtil.getTimeByString(bean.getDatetime(), "yyyy-MM-dd HH:mm:ss");
                            String sortTime = DateTimeUtil.getTimeByDateAndFormat(date, "yyyy年MM月");

                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = sortTime;
                                // The withdrawal total is read directly from data.totalPrice
                                // rather than computed from the records.
                                mFirstSectionTitle = String.format("共提取金额%.2f元", Float.valueOf(jsonBean.getJSONObject("data").getString("totalPrice")));
                            }

                            if (!mRecordArray.contains(sortTime)) {
                                String sectionHeader = sortTime;
                                mRecordArray.add(sectionHeader);
                            }
                            mRecordArray.add(bean);
                        }
                    } else {
                        List<CommissionDeductionBean> dataBeanList = JSON.parseArray(jsonBean.getJSONObject("data").getString("datas"), CommissionDeductionBean.class);
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            CommissionDeductionBean bean = dataBeanList.get(i);
                            Date date = DateTimeUtil.getTimeByString(bean.getCreatetime(), "yyyy-MM-dd HH:mm:ss");
                            String sortTime = DateTimeUtil.getTimeByDateAndFormat(date, "yyyy年MM月");

                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = sortTime;
                                // The deduction total is read from data.totalPrice, as on the
                                // withdrawal tab.
                                mFirstSectionTitle = String.format("共扣除金额%.2f元", Float.valueOf(jsonBean.getJSONObject("data").getString("totalPrice")));
                            }

                            if (!mRecordArray.contains(sortTime)) {
                                String sectionHeader = sortTime;
                                mRecordArray.add(sectionHeader);
                            }
                            mRecordArray.add(bean);
                        }
                    }

                    // Each parsed record adds at least itself, so the list is empty here only when
                    // the page-1 reply held no records.
                    if (mPage == 1 && mRecordArray.isEmpty()) {
                        ToastShow.Show(CommissionConsumeDetailActivity.this, "暂无数据");
                    }
                    mSlimAdapter.notifyDataSetChanged();

                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                // The refresh indicator is ended and a load-failed toast is shown. Unlike
                // onSuccess, this path does not compare requestType with the current tab.
                endRefreshAfterFailure();
                ToastShow.Show(CommissionConsumeDetailActivity.this, "加载失败");
            }
        });
    }
}
