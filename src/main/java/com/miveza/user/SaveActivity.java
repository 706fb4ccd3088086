/*
 * Lists the discount records behind a savings total, today's savings or this month's savings,
 * chosen by the "type" intent extra. mRecordArray mixes String section headers with DiscountBean
 * records, and the SlimAdapter picks a row layout from each element's class. loadData sends token,
 * page and type; on a 200 code it clears the array for page 1, then for each record adds its
 * section header if not yet present, followed by the record. Headers group by month in the total
 * view and by day in the other two, and the first header shows the total saved amount instead of
 * its date.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.base.BaseRefreshListActivity;
import com.miveza.config.ToastShow;
import com.miveza.entity.user.DiscountBean;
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

public class SaveActivity extends BaseRefreshListActivity {

    private static final String TAG = SaveActivity.class.getSimpleName();

    /**
     * Intent key that picks the view; the same value goes out as the "type" request parameter, and
     * a missing extra defaults to the total view.
     */
    public static final String BUNDLE_KEY_TYPE = "type";

    public static final int SAVE_TYPE_TOTAL = 1;
    public static final int SAVE_TYPE_TODAY = 2;
    public static final int SAVE_TYPE_MONTH = 3;

    // 数据数组
    private ArrayList<Object> mRecordArray = null;

    private SlimAdapter mSlimAdapter;

    private int mType;

    /**
     * Header text of the first section on page 1; the header injector matches it by equality and
     * shows mFirstSectionTitle instead, e.g. a totalPrice of "12.5" gives "共省钱金额12.50元".
     */
    private String mFirstMonth;
    private String mFirstSectionTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);

        initData();

        initView();

        loadData();
    }

    @Override
    public void initData() {
        // Runs before initView, because initView reads mType to set the title and hands
        // mRecordArray to the adapter.
        mRecordArray = new ArrayList<>();

        mPage = 1;
        mIsLoadingMore = false;

        // 通过type判断
        mType = getIntent().getIntExtra(BUNDLE_KEY_TYPE, SAVE_TYPE_TOTAL);
    }

    @Override
    public void initView() {
        if (mType == SAVE_TYPE_TOTAL) {
            ((TextView)findViewById(R.id.tv_title)).setText("累计省钱");
        } else if (mType == SAVE_TYPE_TODAY) {
            ((TextView)findViewById(R.id.tv_title)).setText("今日省钱");
        } else if (mType == SAVE_TYPE_MONTH) {
            ((TextView)findViewById(R.id.tv_title)).setText("本月省钱");
        }

        findView();

        // 准备Adapter
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        // A String element renders as a section header and a DiscountBean as a record row, so the
        // order of the mixed array is the order on screen.
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_section_header, new SlimInjector<String>() {
                    @Override
                    public void onInject(String item, IViewInjector injector) {
                        if (item.equals(mFirstMonth)) {
                            injector.text(R.id.tv_header, mFirstSectionTitle);
                        } else {
                            injector.text(R.id.tv_header, item);
                        }
                    }
                })
                .register(R.layout.item_discount, new SlimInjector<DiscountBean>() {
                    @Override
                    public void onInject(final DiscountBean data, IViewInjector injector) {
                        injector.text(R.id.tv_title, data.getTitle());
                        injector.text(R.id.tv_order_id, "订单编号:" + data.getOrdersn());
                        injector.text(R.id.tv_time, "订单时间:" + DateTimeUtil.getDateTimeBySecond(data.getCreatetime(), "yyyy/MM/dd HH:mm"));
                        // Amounts are parsed as doubles and shown with two decimals, e.g. "3"
                        // becomes "3.00".
                        injector.text(R.id.tv_pay, String.format("%.2f", Double.valueOf(data.getPaymoney())));
                        injector.text(R.id.tv_discount, String.format("%.2f", Double.valueOf(data.getDiscountAmount())));
                        injector.text(R.id.tv_pay_type, data.getPayname());

                        // A tap opens the order detail screen, passing the order number as "id".
                        injector.clicked(R.id.ll_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                intent.putExtra("id", data.getOrdersn());
                                startActivity(intent);
                            }
                        });
                    }
                }).enableDiff()

                .attachTo(mRecordRecyclerView); // 不要忘记绑定到RecyclerView

        // The array is empty here; loadData fills it and then calls notifyDataSetChanged.
        mSlimAdapter.updateData(mRecordArray);

        addHeaderView();
        addFooterView();

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // mPage comes from the base class and sets which page is fetched.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("type", String.valueOf(mType));

        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get("https://app.example/api/Distribution/GetDiscountAmountList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String response) {
                endRefresh();
                JSONObject result = JSON.parseObject(response);

                // Clearing only on page 1 makes a refresh replace the list, while later pages
                // append below what is shown.
                if (result != null && result.getInteger("code") == 200) {
                    if (mPage == 1) {
                        mRecordArray.clear();
                    }
                    List<DiscountBean> goodList = JSON.parseArray(
                            result.getJSONObject("item").getString("data"),
                            DiscountBean.class);
                    for (int i = 0; i < goodList.size(); i++) {
                        DiscountBean discountBean = goodList.get(i);

                        // Example for the total view: page 1 holding two records from one month
                        // and one from the next yields header A, record, record, header B, record;
                        // header A shows the total text because it was captured while the array
                        // was still empty.
                        if (mType == SAVE_TYPE_TOTAL) {
                            String month = DateTimeUtil.getDateTimeBySecond(discountBean.getCreatetime(), "yyyy年MM月");
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = month;
                                mFirstSectionTitle = String.format("共省钱金额%.2f元", Float.valueOf(result.getJSONObject("item").getString("totalPrice")));
                            }
                            if (!mRecordArray.contains(month)) {
                                mRecordArray.add(month);
                            }
                        } else if (mType == SAVE_TYPE_TODAY) {
                            String date = DateTimeUtil.getDateTimeBySecond(discountBean.getCreatetime(), "yyyy年MM月dd日");
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = date;
                                mFirstSectionTitle = String.format("共省钱金额%.2f元", Float.valueOf(result.getJSONObject("item").getString("totalPrice")));;
                            }
                            if (!mRecordArray.contains(date)) {
                                mRecordArray.add(date);
                            }
                        } else if (mType == SAVE_TYPE_MONTH) {
                            String date = DateTimeUtil.getDateTimeBySecond(discountBean.getCreatetime(), "yyyy年MM月dd日");
                            if (mPage == 1 && mRecordArray.isEmpty()) {
                                mFirstMonth = date;
                                mFirstSectionTitle = String.format("共省钱金额%.2f元", Float.valueOf(result.getJSONObject("item").getString("totalPrice")));;
                            }
                            if (!mRecordArray.contains(date)) {
                                mRecordArray.add(date);
                            }
                        }

                        mRecordArray.add(discountBean);
                    }

                    // The array can only be empty here when page 1 returned no records.
                    if (mPage == 1 && mRecordArray.isEmpty()) {
                        ToastShow.Show(SaveActivity.this, "暂无数据");
                    }

                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + response);
                }
            }

            @Override
            public void onFailure(Throwable e, String content) {
                super.onFailure(e, content);
                // Failure hands control back to the base class's refresh handling; the list is
                // left as it was.
                endRefreshAfterFailure();
            }
        });
    }
}
