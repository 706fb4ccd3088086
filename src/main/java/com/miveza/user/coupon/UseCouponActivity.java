/*
 * Shows one coupon's title, name, icon and a QR code of its coupon number, all taken from a
 * CouponDetailBean passed in the launching intent, then polls the server for that coupon's status.
 * Polling repeats every 3 seconds while the status is 0 or the request fails. Status 1 shows a
 * success toast, broadcasts the change that makes MyCouponActivity reload, and closes the screen 2
 * seconds later; any other status shows an expired notice and stops. mHandler carries both delays,
 * and onDestroy empties its queue.
 */
package com.miveza.user.coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.cytetor.utils.QrCodeUtil;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.user.coupon.CouponDetailBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

/**
 * 使用优惠券
 */
public class UseCouponActivity extends AppCompatActivity {
    private static final String TAG = UseCouponActivity.class.getSimpleName();
    /**
     * The launching intent must put a Serializable CouponDetailBean under this key; without it
     * nothing is shown and no polling starts.
     */
    protected static final String BUNDLE_KEY_COUPON = "coupon";
    @BindView(R.id.iv_coupon_icon)
    ImageView mCouponIconImageView;
    @BindView(R.id.tv_coupon_name)
    TextView mCouponNameTextView;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.iv_code)
    ImageView mCodeImageView;

    /**
     * Set only by loadData and left null when the extra is absent, which refreshCouponStatus
     * checks before sending anything.
     */
    private CouponDetailBean mCouponDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);

        ButterKnife.bind(this);
        // loadData must run before refreshCouponStatus, which needs the bean loadData sets.
        initData();
        loadData();
        refreshCouponStatus();
    }

    private void initData() {

    }

    private void loadData() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable(BUNDLE_KEY_COUPON) != null) {
            mCouponDetailBean = (CouponDetailBean) getIntent().getExtras().getSerializable(BUNDLE_KEY_COUPON);
            mTitleTextView.setText(mCouponDetailBean.getTitle());
            mCouponNameTextView.setText(mCouponDetailBean.getCouponName());
            GlideApp.with(this)
                    .load(AppConfig.Image_URL + StringUtil.correctImageUrl(mCouponDetailBean.getCouponIcon()))
                    .error(R.drawable.loading_faild)
                    .into(mCouponIconImageView);
            try {
                // Encodes the coupon number; on WriterException the code image stays empty while
                // the rest of the screen is still filled.
                Bitmap bitmap = QrCodeUtil.createQRCode(mCouponDetailBean.getCouponNo(), 1000, 500);
                mCodeImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Action name that MyCouponActivity listens for to reload its list.
     */
    protected static final String BROADCAST_COUPON_STATUS_CHANGED = "broadcast_coupon_status_changed";
    private static final int MSG_REFRESH_STATUS = 1;
    private static final int MSG_FINISH = 2;

    /**
     * Each call sends one request, and the next call is only scheduled from its reply through
     * mHandler, so one launch runs a single poll chain.
     */
    private void refreshCouponStatus() {
        if (mCouponDetailBean == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("couponNo", mCouponDetailBean.getCouponNo());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://api.shop.example/api/Coupon/GetCouponDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                JSONObject object = JSON.parseObject(content);
                if (object != null && object.getInteger("code") == 200) {
                    // An empty data field or a non-200 code schedules nothing, which ends polling.
                    if (!TextUtils.isEmpty(object.getString("data"))) {
                        CouponDetailBean bean = JSON.parseObject(object.getString("data"), CouponDetailBean.class);
                        // Status 0 keeps waiting, 1 means used, and any other value is treated as
                        // expired and ends polling.
                        if (bean.getStatus() == 0) {
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 3000);
                        } else if (bean.getStatus() == 1) {
                            ToastShow.showSuccess(UseCouponActivity.this, "优惠券使用成功");
                            sendBroadcast(new Intent(BROADCAST_COUPON_STATUS_CHANGED));
                            mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                        } else {
                            ToastShow.Show(UseCouponActivity.this, "优惠券已过期");
                        }
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network failures retry after the same 3-second delay, with no limit on attempts.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 3000);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_STATUS:
                    // A poll that fires after destruction is skipped so no request starts for a
                    // closed screen.
                    if (!isDestroyed()) {
                        refreshCouponStatus();
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll or finish message so neither runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.iv_back)
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
