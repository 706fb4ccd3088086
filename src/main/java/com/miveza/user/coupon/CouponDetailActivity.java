/*
 * Shows the details of one coupon, fetched from the server by the coupon number passed in the
 * intent extras. onCreate binds the views, starts the asynchronous fetch and registers a receiver
 * for the coupon-status broadcast; onDestroy unregisters it. The response callback parses the JSON
 * envelope into mCouponDetailBean, and refreshView copies that bean's fields into the views. The
 * use button hands the same bean to UseCouponActivity, so the extra it carries is set only once a
 * fetch has succeeded.
 */
package com.miveza.user.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.entity.user.coupon.CouponDetailBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class CouponDetailActivity extends AppCompatActivity {

    private static final String TAG = CouponDetailActivity.class.getSimpleName();

    @BindView(R.id.iv_coupon_icon)
    ImageView mCouponIconImageView;
    @BindView(R.id.tv_coupon_name)
    TextView mCouponNameTextView;
    @BindView(R.id.tv_coupon_desc)
    TextView mCouponDescTextView;
    @BindView(R.id.tv_date)
    TextView mDateTextView;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_title_copy)
    TextView mCopyTitleTextView;

    private CouponDetailBean mCouponDetailBean;
    /**
     * One key serves two purposes: it reads the coupon number from the intent extras, and it names
     * the request parameter that carries that number.
     */
    protected static final String BUNDLE_KEY_COUPON_NO = "couponNo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // Must follow setContentView so the ids resolve. It runs before loadData, so the fields
        // are filled by the time the response callback calls refreshView.
        ButterKnife.bind(this);
        loadData();

        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action closes the screen. The registration here is paired with
        // the unregister in onDestroy, because Android throws when unregistering a receiver that
        // is not registered.
        intentFilter.addAction("broadcast_coupon_status_changed");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * 接收状态改变广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen whatever the intent carries; the received extras are not read.
            finish();
        }
    };

    /**
     * 加载优惠卷详情数据
     */
    private void loadData() {
        // No request is sent when there are no extras or the coupon number is null or empty, so
        // the views keep their layout defaults and the bean stays null.
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString(BUNDLE_KEY_COUPON_NO))) {
            String couponNo = getIntent().getExtras().getString(BUNDLE_KEY_COUPON_NO);
            Log.d(TAG, "loadData: couponNo is " + couponNo);

            RequestParams params = new RequestParams();
            params.put(BUNDLE_KEY_COUPON_NO, couponNo);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.get("http://appv2.shop.example/api/Coupon/GetCouponDetail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    JSONObject resp = JSON.parseObject(response);
                    // Only an envelope code of 200 with a non-empty data string fills the bean and
                    // refreshes the views; any other code is only logged.
                    if (resp != null && resp.getInteger("code") == 200) {
                        if (!TextUtils.isEmpty(resp.getString("data"))) {
                            mCouponDetailBean = JSON.parseObject(resp.getString("data"), CouponDetailBean.class);
                            if (mCouponDetailBean != null) refreshView();
                        }
                    } else {
                        Log.d(TAG, "onSuccess and result code is not 200" + response);
                    }
                }

                @Override
                public void onFailure(Throwable t, String content) {
                    super.onFailure(t, content);
                    Log.e(TAG, "onFailure: " + content, t);
                    // On a network failure the user sees a toast and the views and bean stay as
                    // they were.
                    Toast.makeText(CouponDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        mTitleTextView.setText(mCouponDetailBean.getTitle());
        mCopyTitleTextView.setText(mCouponDetailBean.getTitle());
        mCouponNameTextView.setText(mCouponDetailBean.getCouponName());
        mCouponDescTextView.setText(String.valueOf(mCouponDetailBean.getCouponDescription()));
        // The coupon_valid_date format string receives the start date and then the end date, each
        // formatted by DateTimeUtil with the pattern yyyy.MM.dd.
        mDateTextView.setText(String.format(getResources().getString(R.string.coupon_valid_date), DateTimeUtil.getDateTimeBySecond(mCouponDetailBean.getStartDate(), "yyyy.MM.dd"),
                DateTimeUtil.getDateTimeBySecond(mCouponDetailBean.getEndDate(), "yyyy.MM.dd")));
        // The icon URL is AppConfig.Image_URL followed by the icon path as adjusted by
        // StringUtil.correctImageUrl; if the load fails, Glide shows loading_faild instead.
        GlideApp.with(this).load(AppConfig.Image_URL + StringUtil.correctImageUrl(mCouponDetailBean.getCouponIcon())).error(R.drawable.loading_faild).into(mCouponIconImageView);
    }


    /**
     * 点击返回或使用
     */
    @OnClick({R.id.iv_back, R.id.tv_use})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_use:
                Intent intent = new Intent(CouponDetailActivity.this, UseCouponActivity.class);
                // The bean goes under the key "coupon"; passing it to putExtra this way requires
                // CouponDetailBean to be Serializable or Parcelable.
                intent.putExtra("coupon", mCouponDetailBean);
                startActivity(intent);
                break;
        }
    }
}
