/*
 * Lists the user's coupons requested with type 2, page by page, in a RecyclerView inside a
 * SuperSwipeRefreshLayout that has a custom pull header and push footer. mPage and mIsLoadingMore
 * are the state shared between the gestures and the response handler: pull-to-refresh resets mPage
 * to 1, and push-to-load sets the flag and increments mPage before calling loadData. The handler
 * first ends whichever indicator is active, then clears the list on page 1 and appends the parsed
 * page. It builds the adapter and layout on the first non-empty page and only notifies on later
 * ones. A failed load-more rolls the page number back.
 */
package com.miveza.user.coupon;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.miveza.adapter.user.coupon.InvalidCouponAdapter;
import com.miveza.entity.user.coupon.CouponBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 无效卡券
 */
public class InvalidCouponActivity extends AppCompatActivity {

    private static final String TAG = InvalidCouponActivity.class.getSimpleName();
    /**
     * 数据列表
     */
    private ArrayList<CouponBean> mCouponArray;
    /**
     * Created lazily by the first response with a non-empty data array, not in initView.
     */
    private InvalidCouponAdapter mAdapter;
    /**
     * 页码
     */
    private int mPage;
    /**
     * 是否正在加载更多数据
     */
    private boolean mIsLoadingMore;
    @BindView(R.id.ssrl_coupon)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_coupon)
    RecyclerView mCouponRecyclerView;
    /**
     * The header and footer widgets are inflated by addHeaderView and addFooterView, not bound by
     * ButterKnife.
     */
    private TextView mFooterTextView;
    private ImageView mFooterImageView;
    private ProgressBar mFooterProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;
    private ProgressBar mHeaderProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_coupon);
        // Must come before initView, because setting up the header and footer calls into
        // mSwipeRefreshLayout.
        ButterKnife.bind(this);
        // Runs first because loadData reads mPage and the response handler appends to
        // mCouponArray.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mCouponArray = new ArrayList<>();
        mIsLoadingMore = false;
        // Pages are numbered from 1, and page 1 is the one that makes the handler clear the list.
        mPage = 1;
    }

    private void initView() {
        addHeaderView();
        addFooterView();
    }

    /**
     * 加载优惠卷列表数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mPage));
        // The token stored for the application context identifies the user whose coupons are
        // listed.
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        // The type is sent as the string "2" on every request from this screen.
        params.put("type", String.valueOf(2));

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("https://appv2.shop.example" + "/api/Coupon/GetCouponListByUser", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String response) {
                // Only one branch runs, and refresh is checked first. Ending the indicators
                // happens before parsing, so the spinners stop even when the code is not 200.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    // Ends the push state of the layout, so the footer slides back.
                    mSwipeRefreshLayout.setLoadMore(false);
                }

                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // Page 1, from the first load or a pull refresh, replaces the list instead of
                    // extending it. After three pages, a refresh sets mPage to 1, empties the list
                    // here, and then refills it with page 1 only.
                    if (mPage == 1) {
                        mCouponArray.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                    // Both the raw data string and the parsed array must be non-empty before
                    // anything is appended.
                    if (!TextUtils.isEmpty(jsonObject.getString("data")) && !jsonObject.getJSONArray("data").isEmpty()) {
                        // New items go after the existing ones, so page 2's coupons follow page
                        // 1's rows.
                        mCouponArray.addAll(JSON.parseArray(jsonObject.getString("data"), CouponBean.class));
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                        // The layout manager, the decoration and the adapter are installed only
                        // once. Installing them on every page would stack duplicate decorations,
                        // so later pages just notify the existing adapter.
                        if (mAdapter == null) {
                            // Row clicks are passed to clickStoreItem with the adapter position.
                            mAdapter = new InvalidCouponAdapter(InvalidCouponActivity.this, mCouponArray, position -> clickStoreItem(position));
                            mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(InvalidCouponActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            });
                            mCouponRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    outRect.left = Utils.dpToPx(getResources(), 16);
                                    outRect.right = Utils.dpToPx(getResources(), 16);
                                    outRect.bottom = Utils.dpToPx(getResources(), 20);
                                    // Every row gets 16dp on the left and right and 20dp below,
                                    // and only the first row also gets 20dp on top. That yields
                                    // 20dp above the first row and 20dp between consecutive rows.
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
                    } else if (mCouponArray.isEmpty()) {
                        findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                    }
                } else {
                    // For a non-200 code the list, the adapter and mPage are left untouched.
                    Log.d(TAG, "onSuccess and result code is not 200" + response);
                }
            }

            @Override
            public void onFailure(Throwable t, String content) {
                super.onFailure(t, content);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // The page increment made in onLoadMore is undone so the next push asks for
                    // the same page again: mPage goes from 3 to 2 on failure, and the next push
                    // requests 3 again. A failed refresh only stops the header spinner.
                    mPage -= 1;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    /**
     * 添加下拉刷新的header
     */
    private void addHeaderView() {
        // Inflated without a parent, because the layout attaches it itself through setHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = header.findViewById(R.id.pb_view);
        mHeaderTextView = header.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = header.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(header);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // Resetting to 1 makes the handler clear the list before adding the fresh first
                // page.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The arrow turns 180 degrees and the text changes once the pull is far enough
                // that releasing will refresh.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    /**
     * 添加上拉加载的footer
     */
    private void addFooterView() {
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = footer.findViewById(R.id.footer_pb_view);
        mFooterImageView = footer.findViewById(R.id.footer_image_view);
        mFooterTextView = footer.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footer);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // The flag is set before the request so the handler knows to end the footer state,
                // and on failure to decrement mPage.
                mIsLoadingMore = true;
                mPage += 1;
                loadData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The footer arrow turns the opposite way to the header's: it sits at 0 degrees
                // when releasing will load, and at 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.iv_back)
    public void onClickView(View view) {
        // Only the back button is wired to this handler, through the generated binding.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void clickStoreItem(int position) {

    }
}
