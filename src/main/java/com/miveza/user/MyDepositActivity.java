/*
 * Lists the user's deposits page by page, with pull-to-refresh and push-to-load-more. ButterKnife
 * binds the list and refresh layout first. addHeaderView and addFooterView then install the
 * indicator views and the listeners that set mPage and call loadData. The load callback resets
 * whichever indicator is active, replaces the rows on page 1 or appends them otherwise, toggles
 * the no-data view and creates the DepositAdapter when the first data arrives. The back and
 * deposit-record buttons reach onClickView through the generated binding.
 */
package com.miveza.user;

import android.content.Intent;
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
import com.miveza.adapter.user.DepositAdapter;
import com.miveza.entity.user.DepositBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

public class MyDepositActivity extends AppCompatActivity {
    private static final String TAG = MyDepositActivity.class.getSimpleName();

    @BindView(R.id.rv_deposit)
    RecyclerView mDepositRecyclerView;
    @BindView(R.id.ssrl_deposit)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private DepositAdapter mAdapter;

    /**
     * Holds every page loaded so far, and is cleared only when a page-1 response succeeds with
     * code 200.
     */
    private ArrayList<DepositBean> mDepositArray = null;

    /**
     * True from the load-more gesture until the next response. It tells onSuccess and onFailure
     * which indicator to reset.
     */
    private boolean mIsLoadingMore;
    /**
     * 1-based page sent to the server. Refresh sets it to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    private int mPage;

    private ImageView mFooterImageView, mHeaderImageView;
    private ProgressBar mFooterProgressBar, mHeaderProgressBar;
    private TextView mFooterTextView, mHeaderTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        // Binding must follow setContentView because it looks the views up in the content.
        // initView must follow binding because it uses mSwipeRefreshLayout.
        ButterKnife.bind(this);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mDepositArray = new ArrayList<>();
        mIsLoadingMore = false;
        mPage = 1;
    }

    private void initView() {
        addHeaderView();
        addFooterView();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mPage));
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = "https://appv2.shop.example" + "/api/Ordersdeposit/GetGoodsDepositTotalByUser";
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String text) {
                // The refresh state is checked first, so if both gestures were somehow active only
                // the header indicator is reset.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }

                JSONObject result = JSON.parseObject(text);
                // Runs after the indicators are reset, so a bad response still stops the spinner
                // but leaves the list as it was.
                if (result == null || (result.getInteger("code") != 200)) {
                    Log.d(TAG, "onSuccess and result code is not 200" + text);
                    return;
                }

                // A successful page-1 reply replaces earlier rows, while later pages append.
                if (mPage == 1) {
                    mDepositArray.clear();
                }
                // Covers a missing item, a missing data field and an empty array. The no-data view
                // appears only when no rows remain from earlier pages, so an empty page 3 keeps
                // pages 1 and 2 visible.
                if (TextUtils.isEmpty(result.getString("item")) || TextUtils.isEmpty(result.getJSONObject("item").getString("data")) ||
                        result.getJSONObject("item").getJSONArray("data").isEmpty()) {
                    if (mDepositArray.isEmpty()) {
                        findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                mDepositArray.addAll(JSON.parseArray(result.getJSONObject("item").getString("data"), DepositBean.class));
                findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                // The adapter and layout manager are created on the first non-empty page. Later
                // pages only notify the existing adapter.
                if (mAdapter == null) {
                    mAdapter = new DepositAdapter(MyDepositActivity.this, mDepositArray, i -> {
                        clickStoreItem(i);
                    });
                    mDepositRecyclerView.setLayoutManager(new LinearLayoutManager(MyDepositActivity.this) {
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    });
                    mDepositRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String text) {
                super.onFailure(error, text);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Undoes onLoadMore's increment so the same page is requested next time. For
                    // example, if a request for page 2 fails, mPage drops back to 1 and the next
                    // push asks for page 2 again.
                    mPage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    /**
     * The header shows a down arrow and text while the user pulls. onRefresh swaps the arrow for
     * the progress bar and reloads from page 1.
     */
    private void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = headerView.findViewById(R.id.pb_view);
        mHeaderTextView = headerView.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = headerView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
        mSwipeRefreshLayout.setHeaderView(headerView);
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
            public void onPullEnable(boolean enable) {
                // The arrow is turned 180 degrees once the pull is far enough to release, and
                // turns back when it is not.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
    }

    /**
     * The footer mirrors the header for load-more. It sets mIsLoadingMore before incrementing
     * mPage and loading, so the callback knows to reset the footer.
     */
    private void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = footerView.findViewById(R.id.footer_pb_view);
        mFooterImageView = footerView.findViewById(R.id.footer_image_view);
        mFooterTextView = footerView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");

        mSwipeRefreshLayout.setFooterView(footerView);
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
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The footer arrow uses the opposite rotations to the header: 0 when release will
                // load, 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }

            @Override
            public void onPushDistance(int distance) {

            }
        });
    }

    /**
     * Wired up by MyDepositActivity_ViewBinding rather than called directly.
     */
    @OnClick({R.id.iv_back, R.id.tv_deposit_record})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_deposit_record:
                startActivity(new Intent(this, DepositRecordActivity.class));
                break;
            default:
                break;
        }
    }

    private void clickStoreItem(int position) {

    }
}
