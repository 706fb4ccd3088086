/*
 * Shows the signed-in user's deposit records in a paged list, with pull-to-refresh and
 * push-to-load-more. onCreate resets the paging state, builds the refresh header and the load-more
 * footer, and then requests page 1. The two swipe listeners change mPage and call loadData again.
 * A successful response either replaces the shared list (page 1) or extends it, and the callbacks
 * reset whichever indicator was active. A failed load-more moves the page counter back, so the
 * same page is requested next time.
 */
package com.miveza.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miveza.adapter.user.DepositRecordAdapter;
import com.miveza.entity.user.DepositRecordBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordActivity extends AppCompatActivity {

    private static final String TAG = DepositRecordActivity.class.getSimpleName();

    private ProgressBar mHeaderProgressBar;
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;

    /**
     * Each entry is one group of records. The server's item.data is an array of arrays, and each
     * inner array becomes one list here. The adapter is given this same list instance, so changes
     * made here are what it displays.
     */
    private ArrayList<List<DepositRecordBean>> mDepositRecordArray;

    /**
     * True only from the moment onLoadMore starts a request until its callback runs. This lets the
     * callbacks tell a load-more apart from a refresh or the first load.
     */
    private boolean mIsLoadingMore;
    /**
     * 1-based page number sent as the page parameter. initData and a refresh set it to 1, and
     * load-more increments it.
     */
    private int mPage;
    /**
     * Created on the first non-empty response, so it stays null while the list has never had data.
     */
    private DepositRecordAdapter mAdapter;

    @BindView(R.id.rv_record)
    RecyclerView mDepositRecyclerView;

    @BindView(R.id.ssrl_record)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_record);
        // Binding must happen before initView, because the header and footer setup uses
        // mSwipeRefreshLayout.
        ButterKnife.bind(this);

        // initData must run first, since loadData reads mPage and the callbacks use
        // mDepositRecordArray.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mDepositRecordArray = new ArrayList<List<DepositRecordBean>>();
        mIsLoadingMore = false;
        mPage = 1;
    }

    private void initView() {
        addHeaderView();
        addFooterView();
    }

    /**
     * Requests page mPage using the saved token. The handler reads mPage and mIsLoadingMore when
     * the response arrives, not when the request was sent.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mPage));
        params.put("token", ShareUtils.getToken(this.getApplicationContext()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.shop.example" + "/api/Ordersdeposit/GetGoodsDepositRecordByUser", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // Only one indicator is reset, and an active refresh is checked before a
                // load-more.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
                JSONObject jsonObject = JSON.parseObject(content);
                // Any other code, or a body that does not parse, is only logged; the list and the
                // no-data view are left unchanged.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // Page 1 replaces the list. For example, after a refresh while on page 3, the
                    // old groups are cleared before the new page's groups are appended.
                    if (mPage == 1) {
                        mDepositRecordArray.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Records are added only if item is present, item.data is non-empty as a
                    // string, and item.data is a non-empty array.
                    if (!TextUtils.isEmpty(jsonObject.getString("item")) && !TextUtils.isEmpty(jsonObject.getJSONObject("item").getString("data")) && !jsonObject.getJSONObject("item").getJSONArray("data").isEmpty()) {
                        for (int i = 0; i < jsonObject.getJSONObject("item").getJSONArray("data").size(); i++) {
                            // Turns the inner JSON array back into a string so fastjson can map
                            // each element to DepositRecordBean.
                            List<DepositRecordBean> beanList = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("item").getJSONArray("data").getJSONArray(i)), DepositRecordBean.class);
                            mDepositRecordArray.add(beanList);
                        }
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                        // The first non-empty page installs the layout manager and the adapter.
                        // Later pages only notify it, because the adapter already holds
                        // mDepositRecordArray.
                        if (mAdapter == null) {
                            mAdapter = new DepositRecordAdapter(DepositRecordActivity.this, mDepositRecordArray);
                            mDepositRecyclerView.setLayoutManager(new LinearLayoutManager(DepositRecordActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            });
                            mDepositRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty response shows the placeholder only if nothing has been loaded
                        // before; otherwise the existing rows stay visible.
                        if (mDepositRecordArray.isEmpty()) {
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
                // Resets the indicators in the same way as onSuccess, except that a failed
                // load-more also moves the page back.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Undoes the increment from onLoadMore so a retry asks for the same page. For
                    // example, if page 2 fails, mPage goes from 2 back to 1, and the next push
                    // requests 2 again.
                    mPage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
                Log.d(TAG, "onFailure " + content);
                Toast.makeText(DepositRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 为下拉刷新添加head 并初始化布局
    private void addHeaderView() {
        // Inflated without a parent and handed to SuperSwipeRefreshLayout, which places it.
        final View header = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) header.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) header.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
        mSwipeRefreshLayout.setHeaderView(header);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        // A refresh shows the spinner, resets the page and reloads. It does not change
        // mIsLoadingMore; the isRefreshing check in the callbacks decides which indicator to
        // clear.
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);

                // A refresh requests page 1 again.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The arrow turns 180 degrees once the pull passes the point where letting go will
                // refresh, and turns back below it.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    // 为上拉加载更多增加footer
    private void addFooterView() {
        final View footer = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) footer.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) footer.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");

        mSwipeRefreshLayout.setFooterView(footer);
        // onLoadMore sets mIsLoadingMore before incrementing mPage and calling loadData. This lets
        // the callback reset the footer and, on failure, move mPage back.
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
                // Uses the opposite rotations to the header arrow: 0 when letting go will load,
                // 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * iv_back closes the screen; any other id does nothing.
     */
    @OnClick({R.id.iv_back})
    public void onClickView(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
