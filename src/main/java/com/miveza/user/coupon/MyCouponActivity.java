/*
 * Shows the signed-in user's coupons as a paged list, refreshed by pulling down and extended by
 * pushing up. Every page change goes through loadData, which sends a GET with the page number, the
 * stored token and a fixed type of 1. Its reply handler resets whichever indicator started the
 * request, then replaces the list on page 1 or appends to it on later pages. The adapter and list
 * decoration are built on the first reply that carries rows. A coupon-status broadcast from
 * UseCouponActivity reloads from page 1, and tapping an item opens its detail screen keyed by
 * coupon number.
 */
package com.miveza.user.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.Utils;
import com.miveza.adapter.user.coupon.CouponAdapter;
import com.miveza.entity.user.coupon.CouponBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends AppCompatActivity {
    private static final String TAG = MyCouponActivity.class.getSimpleName();
    @BindView(R.id.rv_coupon)
    RecyclerView mCouponRecyclerView;
    @BindView(R.id.ssrl_coupon)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True only between a push-to-load-more and its reply; the handlers use it to reset the footer
     * instead of the header, and the failure path uses it to roll mPage back.
     */
    private boolean mIsLoadingMore;
    /**
     * Header and footer widgets are looked up once in initView and then switched between arrow and
     * spinner by the pull/push listeners and the reply handlers, so initView must run before any
     * reply can arrive.
     */
    private ProgressBar mHeaderProgressBar;
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;
    /**
     * 1-based page sent to the server: reset to 1 on refresh or broadcast, raised on load more and
     * lowered again if that load fails, so a failed request for page 3 leaves it at 2.
     */
    private int mPage;

    /**
     * The adapter is built with this same list, so it is only cleared and appended in place, never
     * reassigned, and notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<CouponBean> mCouponArray;
    /**
     * Null until the first reply that carries rows, since it is created in the reply handler
     * rather than in initView.
     */
    private CouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);

        // Binding comes first because initView and the reply handlers use the bound list and
        // refresh layout; initData must precede loadData so the list and page exist when the reply
        // lands.
        ButterKnife.bind(this);
        initData();
        initView();
        loadData();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UseCouponActivity.BROADCAST_COUPON_STATUS_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Any status-change broadcast restarts from page 1; the reply then clears and refills the
     * list, so a coupon just used elsewhere shows its new state without a manual refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPage = 1;
            loadData();
        }
    };

    private void initData() {
        mCouponArray = new ArrayList<>();
        mIsLoadingMore = false;
        mPage = 1;
    }

    private void initView() {
        addHeaderView();
        addFooterView();
    }

    /**
     * A new client is built for each call; the reply handler reads mPage when the reply arrives to
     * choose between replacing and appending.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mPage));
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("type", String.valueOf(1));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.shop.example" + "/api/Coupon/GetCouponListByUser", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // Only one indicator is reset: a running pull refresh first, otherwise a pending
                // load more; the first load and broadcast-driven loads touch neither.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
                // A reply counts only if it parses and its code field is 200; anything else is
                // logged and leaves the list as it was.
                JSONObject object = JSON.parseObject(content);
                if (object != null && object.getInteger("code") == 200) {
                    // Page 1 replaces the whole list; later pages are appended after the rows
                    // already shown.
                    if (mPage == 1) {
                        mCouponArray.clear();
                    }
                    // The data field must exist and be a non-empty array before rows are parsed
                    // and the empty-state view hidden.
                    if (!TextUtils.isEmpty(object.getString("data")) && !object.getJSONArray("data").isEmpty()) {
                        mCouponArray.addAll(JSON.parseArray(object.getString("data"), CouponBean.class));
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);

                        // The first reply with rows sets the adapter, layout manager and spacing
                        // once; later replies only notify, so the decoration is never added twice.
                        if (mAdapter == null) {
                            mAdapter = new CouponAdapter(MyCouponActivity.this, mCouponArray, MyCouponActivity.this::clickCouponItem);
                            mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(MyCouponActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            });
                            // Each card gets 16dp left and right and 20dp below; only position 0
                            // also gets 20dp above, so the gap between cards stays 20dp rather
                            // than 40dp.
                            mCouponRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                    outRect.left = Utils.dpToPx(getResources(), 16);
                                    outRect.right = Utils.dpToPx(getResources(), 16);
                                    outRect.bottom = Utils.dpToPx(getResources(), 20);
                                    if (parent.getChildLayoutPosition(view) == 0) {
                                        outRect.top = Utils.dpToPx(getResources(), 20);
                                    } else {
                                        outRect.top = 0;
                                    }
                                }
                            });
                            mCouponRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mCouponArray.isEmpty()) {
                            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                        }
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the shown rows stay; only a failed load more steps mPage back by one
                // so the next push asks for the same page again.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mPage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    /**
     * Inflates the pull header in its idle arrow state and wires the refresh listener, which swaps
     * the arrow for a spinner, resets to page 1 and reloads; the reply handlers hide the spinner
     * again.
     */
    private void addHeaderView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = inflate.findViewById(R.id.pb_view);
        mHeaderTextView = inflate.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = inflate.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);
        mSwipeRefreshLayout.setHeaderView(inflate);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The same flag sets the label and turns the arrow 180 degrees once the pull
                // passes the release point, and back to 0 when it falls below.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    /**
     * Mirrors the header for push-to-load-more; onLoadMore sets mIsLoadingMore before raising
     * mPage so the reply resets the footer and a failure knows to undo the increment.
     */
    private void addFooterView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);

        mFooterProgressBar = inflate.findViewById(R.id.footer_pb_view);
        mFooterImageView = inflate.findViewById(R.id.footer_image_view);
        mFooterTextView = inflate.findViewById(R.id.footer_text_view);

        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");

        mSwipeRefreshLayout.setFooterView(inflate);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                mPage++;
                loadData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // Rotation is the reverse of the header's: 0 when releasing would load, 180
                // otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * The position comes from the adapter's click callback; the coupon number is passed as the
     * couponNo extra for the detail screen.
     */
    private void clickCouponItem(int position) {
        CouponBean bean = mAdapter.getItem(position);
        Intent intent = new Intent(this, CouponDetailActivity.class);
        intent.putExtra("couponNo", bean.getCouponNo());
        startActivity(intent);
    }

    /**
     * Back closes this screen; the other view opens the list of invalid coupons.
     */
    @OnClick({R.id.iv_back, R.id.tv_invalid_coupon})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invalid_coupon:
                Intent intent = new Intent(this, InvalidCouponActivity.class);
                startActivity(intent);
                break;
        }
    }
}
