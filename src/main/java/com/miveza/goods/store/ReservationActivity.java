/*
 * Shows a store's bath reservation screen, with a horizontal strip of days and a three-column grid
 * of time periods for the selected day, and passes the chosen slot on to
 * SubmitReservationActivity. onCreate runs initData, initView and loadData in that order. The
 * adapters are built over the lists that initData creates, and loadData later fills those same
 * lists in place before notifying the adapters. The click handlers and the network callbacks share
 * the day list and the period list, and selecting a day replaces the period list's contents with
 * that day's periods. A period can be booked normally, or as a self-service slot after a
 * confirmation dialog, which sets the flag that is forwarded at submit time.
 */
package com.miveza.goods.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.adapter.store.ReservationDayAdapter;
import com.miveza.adapter.store.ReservationTimePeriodAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.home.ReservationTimePeriodBean;
import com.miveza.entity.store.StoreBathConfigBean;
import com.miveza.entity.store.StoreReservationBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ReservationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ReservationActivity.class.getSimpleName();

    /**
     * Extra key under which the caller puts a Serializable StoreReservationBean; initView,
     * loadData and submit all read the store and bath data from it.
     */
    public static final String BUNDLE_KEY_RESERVATION = "reservation";
    /**
     * Extra key for a self-service payload, which is forwarded unchanged to the submit screen only
     * when a self-service period was confirmed.
     */
    public static final String BUNDLE_KEY_SELF_RESERVATION = "self_reservation";

    private TextView mDayTextView;
    /**
     * Periods of the currently selected day. The same instance is given to mPeriodAdapter, so it
     * is cleared and refilled rather than reassigned.
     */
    private ArrayList<ReservationTimePeriodBean.PeriodsBean> mPeriodBeans;

    private ReservationDayAdapter mDayAdapter;
    private ReservationTimePeriodAdapter mPeriodAdapter;

    /**
     * One entry per day returned by the server, shared with mDayAdapter. The click handler keeps
     * at most one day selected.
     */
    private ArrayList<ReservationTimePeriodBean> mReservationTimePeriodBeans;

    private StoreReservationBean mStoreReservationBean;

    private AlertDialog mSelfServicePromptDialog = null;
    /**
     * True only after a period was picked through the self-service confirmation; a normal bookable
     * selection sets it back to false.
     */
    private boolean mIsTrunBath = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservation);

        // Must run before initView, which reads mStoreReservationBean and hands both lists to the
        // adapters.
        initData();

        initView();

        loadData();
    }

    /**
     * 初始化传入的数据
     */
    private void initData() {
        mPeriodBeans = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        mStoreReservationBean = (StoreReservationBean) bundle.getSerializable(BUNDLE_KEY_RESERVATION);

        mReservationTimePeriodBeans = new ArrayList<>();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 加载店铺图标
        ImageView imageView = findViewById(R.id.iv_header);
        // The icon path from the bean is normalized and appended to the configured image base URL.
        // If loading fails, the loading_faild drawable is shown.
        GlideApp.with(this)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(mStoreReservationBean.getMainIcon()))
                .error(R.drawable.loading_faild)
                .into(imageView);

        mDayTextView = findViewById(R.id.tv_reservation_days);
        findViewById(R.id.btn_submit_reservation).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        RecyclerView rvReservationTimePeriod = findViewById(R.id.rv_reservation_time_period);
        mPeriodAdapter = new ReservationTimePeriodAdapter(
                this,
                mPeriodBeans,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Log.d(TAG, "periodRecyclerView onItemClick and position is " + position);
                        // The click branches are checked in order. A selected period is toggled
                        // off, and a bookable one (isReservation 1) becomes the only selection. A
                        // non-bookable self-bath one (isReservation 0, isSelfBath 1) asks for
                        // confirmation first, and anything else only shows a toast.
                        ReservationTimePeriodBean.PeriodsBean clickPeriodBean = mPeriodBeans.get(position);
                        if (clickPeriodBean.isSelect()) {
                            clickPeriodBean.setSelect(false);
                        } else if (clickPeriodBean.getIsReservation() == 1) {
                            // 可以预约
                            // 首先重置数据位选中状态
                            for (ReservationTimePeriodBean.PeriodsBean periodsBean : mPeriodBeans) {
                                periodsBean.setSelect(false);
                            }
                            clickPeriodBean.setSelect(true);

                            // A normal booking clears the self-service flag, even if a
                            // self-service period was chosen earlier.
                            mIsTrunBath = false;
                        } else if (clickPeriodBean.getIsReservation() == 0 && clickPeriodBean.getIsSelfBath() == 1) {
                            // 自助时段
                            clickSelfServicePeriod(position);
                        } else {
                            ToastShow.Show(ReservationActivity.this, "暂不可预约");
                        }

                        // Runs for every branch, including the dialog branch, where the selection
                        // has not changed yet; the dialog's positive button notifies again after
                        // selecting.
                        mPeriodAdapter.notifyDataSetChanged();
                    }
                }
        );
        // Vertical scrolling is turned off so the grid lays out every period, for example 7
        // periods in 3 rows of 3, and leaves scrolling to the enclosing layout.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvReservationTimePeriod.setLayoutManager(manager);
        rvReservationTimePeriod.setAdapter(mPeriodAdapter);

        RecyclerView rvReservationDay = findViewById(R.id.rv_reservation_date);
        mDayAdapter = new ReservationDayAdapter(this, mReservationTimePeriodBeans, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "dayRecyclerView onItemClick and position is " + position);
                // Clicking the day that is already selected does nothing, so its period selection
                // is kept.
                ReservationTimePeriodBean clickedBean = mReservationTimePeriodBeans.get(position);
                if (!clickedBean.isSelect()) {
                    // 首先重置数据位选中状态
                    for (ReservationTimePeriodBean reservationTimePeriodBean : mReservationTimePeriodBeans) {
                        reservationTimePeriodBean.setSelect(false);
                    }

                    clickedBean.setSelect(true);
                    mDayAdapter.notifyDataSetChanged();
                    // 更新时间段数据
                    if (mPeriodAdapter.getSelectedItem() != null) {
                        mPeriodAdapter.getSelectedItem().setSelect(false);
                    }
                    mPeriodBeans.clear();
                    // Copies into the shared list instead of assigning a new one, so the adapter
                    // keeps seeing the same instance.
                    mPeriodBeans.addAll(clickedBean.getPeriods());
                    mPeriodAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager dayLayoutManager = new LinearLayoutManager(this);
        dayLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvReservationDay.setLayoutManager(dayLayoutManager);
        rvReservationDay.setAdapter(mDayAdapter);
    }

    /**
     * 获取服务器数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        // Both ids are sent as strings taken from the bean passed in the intent.
        params.put("storeId", String.valueOf(mStoreReservationBean.getStoreId()));
        params.put("bathId", String.valueOf(mStoreReservationBean.getBathId()));
        // http请求
        AsyncHttpClient client = new AsyncHttpClient();
        // The callback changes the shared lists and adapters. This request and the config request
        // below are not ordered, so their results may arrive in either order.
        client.get("http://appv2.petshop.example" + "/api/Reservation/getBathByID", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject object = JSON.parseObject(content);
                // Only code 200 counts as success. Any other body is logged and the lists stay as
                // they were.
                if (object != null && object.getInteger("code") == 200) {
                    List<ReservationTimePeriodBean> tempPeriodBeans = JSON.parseArray(
                            object.getString("data"),
                            ReservationTimePeriodBean.class
                    );
                    // A missing or empty data array leaves both lists empty, so a later submit
                    // only reports that no period is selected.
                    if (tempPeriodBeans != null && !tempPeriodBeans.isEmpty()) {
                        mReservationTimePeriodBeans.addAll(tempPeriodBeans);
                        // Preselects the first day and shows its periods, the same state a day
                        // click would produce. With 5 days, for example, the heading shows the
                        // count 5.
                        mReservationTimePeriodBeans.get(0).setSelect(true);
                        mDayTextView.setText("显示" + mReservationTimePeriodBeans.size() + "天的洗浴预约时间");
                        mDayAdapter.notifyDataSetChanged();

                        mPeriodBeans.addAll(mReservationTimePeriodBeans.get(0).getPeriods());
                        mPeriodAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastShow.Show(ReservationActivity.this, "加载预约时间失败，请稍后重试");
            }
        });

        // Started right after the slot request is sent, not after it completes.
        getStoreBathConfig();
    }

    private void getStoreBathConfig() {
        RequestParams params = new RequestParams();
        params.put("storeId", String.valueOf(mStoreReservationBean.getStoreId()));
        // http请求
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://appv2.petshop.example" + "/api/Reservation/getStoreBathConfig", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject object = JSON.parseObject(content);
                if (object != null && object.getInteger("code") == 200) {
                    StoreBathConfigBean storeBathConfigBean = JSON.parseObject(
                            object.getString("data"),
                            StoreBathConfigBean.class
                    );
                    TextView textView = findViewById(R.id.tv_remind_time);
                    // The minutes value from the config bean is inserted into the reminder
                    // sentence shown in tv_remind_time.
                    textView.setText("请在预约的时间前" + storeBathConfigBean.getDvanceReminderTime() + "分钟进行到店");
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failure is left to the base handler, so the reminder text keeps whatever the
                // layout shows.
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
            case R.id.btn_submit_reservation:
                // Submitting is the only path from this screen to the next one.
                clickSubmitButton();
                break;
        }
    }

    /**
     * 点击自助预约
     */
    private void clickSelfServicePeriod(final int position) {
        // The dialog is kept in a field so that both button handlers can dismiss it and then clear
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage("普浴不可预约，是否预约自助洗浴？");
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (ReservationTimePeriodBean.PeriodsBean periodsBean : mPeriodBeans) {
                    periodsBean.setSelect(false);
                }
                // position is the grid position clicked before the dialog opened. All periods of
                // the current day are deselected first, so only this one remains selected.
                mPeriodAdapter.getItem(position).setSelect(true);
                mPeriodAdapter.notifyDataSetChanged();

                mSelfServicePromptDialog.dismiss();
                mSelfServicePromptDialog = null;

                // Marks the choice as self-service, so submit sets isTrunBath and forwards the
                // extra payload.
                mIsTrunBath = true;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelfServicePromptDialog.dismiss();
                mSelfServicePromptDialog = null;
            }
        });

        mSelfServicePromptDialog = builder.create();
        // These calls replace the builder's non-cancelable setting. Back or an outside touch
        // closes the dialog without running either button, which leaves the selection and the flag
        // unchanged.
        mSelfServicePromptDialog.setCancelable(true);
        mSelfServicePromptDialog.setCanceledOnTouchOutside(true);
        mSelfServicePromptDialog.show();
    }

    /**
     * 提交预约信息
     */
    private void clickSubmitButton() {
        // A null result here means no period is selected on the current day.
        ReservationTimePeriodBean.PeriodsBean periodBean = mPeriodAdapter.getSelectedItem();
        if (periodBean == null) {
            ToastShow.Show(this, "请选择预约的时间段");
            return;
        }

        Log.d(TAG, "clickSubmitButton and period is " + periodBean.getStartTime() + " - " + periodBean.getEndTime());
        // An empty stored token means the user is not logged in; they get a toast and stay on this
        // screen.
        if (TextUtils.isEmpty(ShareUtils.getToken(this))) {
            ToastShow.Show(this, "请先登录！");
        } else {
            Intent toSubmitReservation = new Intent(this, SubmitReservationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("storeId", mStoreReservationBean.getStoreId());
            bundle.putSerializable("bath", mStoreReservationBean);
            // A selected period implies the days have loaded. Loading preselects the first day,
            // and day clicks keep one day selected, so the day adapter has a selection here.
            bundle.putInt("reservationDate", mDayAdapter.getSelectedItem().getDate_sub_title());
            bundle.putString("reservationStartTime", mPeriodAdapter.getSelectedItem().getStartTime());
            bundle.putString("reservationEndTime", mPeriodAdapter.getSelectedItem().getEndTime());
            bundle.putBoolean("isTrunBath", mIsTrunBath);
            // The self-service payload is copied from this activity's own intent only when
            // mIsTrunBath is set; otherwise only the bundle below is sent.
            if (mIsTrunBath) {
                toSubmitReservation.putExtra(BUNDLE_KEY_SELF_RESERVATION,
                        getIntent().getSerializableExtra(BUNDLE_KEY_SELF_RESERVATION));
            }
            toSubmitReservation.putExtras(bundle);
            startActivity(toSubmitReservation);
        }
    }
}
