/*
 * Shows the user's reservations in a paged list split into tabs and lets them cancel or review an
 * entry. mStatus selects the tab and mPage the page. A tab click, pull-to-refresh, a successful
 * cancel or a returned review each reset mPage to 1 and call loadData, while pushing up at the
 * bottom raises mPage and appends. loadData sends both values with the token and drops any reply
 * whose tab or page changed while it was in flight. It then clears the list for page 1, or appends
 * for later pages, before notifying the adapter. Tapping an item with status 0 asks to cancel it,
 * and status 1 opens CommentReservationActivity for a result.
 */
package com.miveza.goods.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.store.MyReservationListAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.store.ReservationListBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyReservationListActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "MyReservationListActivity";

    /**
     * Tab values sent as the "type" parameter; only the first three have a tab click or a colour
     * case in refreshStatus.
     */
    public static final int STATUS_CURRENT = 0;

    public static final int STATUS_COMPLETE = 1;

    public static final int STATUS_CANCELED = 2;

    public static final int STATUS_EXPIRED = 3;

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mStoreRecyclerView;

    /**
     * Adapter built over mReservationBeans itself, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private MyReservationListAdapter mAdapter;

    private ArrayList<ReservationListBean> mReservationBeans;

    private TextView mEffectiveTextView;

    private TextView mCompleteTextView;

    private TextView mInvalidTextView;

    private ImageView mHeaderImageView;

    private TextView mHeaderTextView;

    private ProgressBar mHeaderProgressBar;

    private ImageView mFooterImageView;

    private TextView mFooterTextView;

    private ProgressBar mFooterProgressBar;

    /**
     * True between onLoadMore and the reply for that page, so the reply knows to reset the footer
     * and, on failure, to step mPage back.
     */
    private boolean mIsLoadingMore;

    // 现在订单列表显示类型，0=现在，1=完成，2=取消
    private int mStatus;

    /**
     * One-based page number of the last page requested.
     */
    private int mPage;

    /**
     * Request code matched in onActivityResult to reload after a review is posted.
     */
    private static final int REQUEST_CODE_COMMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);
        initData();
        initView();
        loadData();
        // refreshStatus runs after initView because it colours the tab views found there; loadData
        // is asynchronous, so its reply arrives later either way.
        refreshStatus();
    }


    // 初始化data数据
    private void initData() {
        mReservationBeans = new ArrayList<>();
        // The list starts with one blank entry until the first page-1 reply clears it.
        mReservationBeans.add(new ReservationListBean());
        mIsLoadingMore = false;
        mStatus = STATUS_CURRENT;
        mPage = 1;
    }

    // 初始化view
    private void initView() {
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssrl_reservation);
        mStoreRecyclerView = (RecyclerView) findViewById(R.id.rv_reservation);
        mEffectiveTextView = (TextView) findViewById(R.id.tv_effective);
        mCompleteTextView = (TextView) findViewById(R.id.tv_complete);
        mInvalidTextView = (TextView) findViewById(R.id.tv_invalid);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_effective).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
        findViewById(R.id.tv_invalid).setOnClickListener(this);

        // setup recyclerView
        mAdapter = new MyReservationListAdapter(this, mReservationBeans, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickReservationItem(position);
            }
        });
        mStoreRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // Gives every item 20px on the left, right and bottom, but a top gap only to the first, so
        // items sit 20px apart rather than 40px; for example, item 0 gets top 20 and item 1 gets
        // top 0.
        mStoreRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 20;
                outRect.right = 20;
                outRect.bottom = 20;
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 20;
                } else {
                    outRect.top = 0;
                }
            }
        });
        mStoreRecyclerView.setAdapter(mAdapter);

        addHeaderView();
        addFooterView();
    }

    // header view
    private void addHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) header.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) header.findViewById(R.id.image_view);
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
                // A refresh always restarts from page 1, and the reply clears the list before
                // adding the new data.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The flag is true once the pull is far enough to refresh; the arrow then turns
                // 180 degrees and the prompt changes.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    // footer view
    private void addFooterView() {
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) footer.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) footer.findViewById(R.id.footer_text_view);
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
                mIsLoadingMore = true;
                // mPage is raised before the request; if this page fails, onFailure lowers it
                // again so the next push asks for the same page.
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
                // The footer arrow turns the opposite way from the header's: 0 degrees when
                // release will load, 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    // load data
    private void loadData() {
        Log.d(TAG, "loadData and status is " + mStatus + " and page is " + mPage);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", ShareUtils.getToken(getApplicationContext()));
        requestParams.put("type", String.valueOf(mStatus));
        requestParams.put("page", String.valueOf(mPage));
        // Tab and page are captured at send time so the reply can be checked against the values
        // current when it arrives.
        final int requestStatus = mStatus;
        final int requestPage = mPage;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://app.example/api/Reservation/myBathOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // A reply is dropped if the user switched tabs or the page moved meanwhile; for
                // example, a tab-0 page-2 reply arriving after a switch to tab 1 leaves the new
                // list untouched.
                if (requestStatus != mStatus || requestPage != mPage) {
                    return;
                }
                // Only one indicator is reset: the pull header if a refresh is showing, otherwise
                // the load-more footer.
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
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // Page 1 replaces the list; later pages are added after the rows already
                    // there. A page that comes back empty or null adds nothing, which leaves page
                    // 1 cleared.
                    if (mPage == 1) {
                        mReservationBeans.clear();
                    }
                    // The "data" field is parsed as an array of ReservationListBean.
                    List<ReservationListBean> goodsBeans = JSON.parseArray(jsonObject.getString("data"), ReservationListBean.class);
                    if (goodsBeans != null && !goodsBeans.isEmpty()) {
                        mReservationBeans.addAll(goodsBeans);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (requestStatus != mStatus || requestPage != mPage) {
                    return;
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Steps back the page raised in onLoadMore so the failed page can be asked for
                    // again; for example, a failed page 3 leaves mPage at 2.
                    mPage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
                ToastShow.Show(MyReservationListActivity.this, "加载失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab click resets to page 1 and recolours the tabs before loading, so the first
        // reply for the new tab clears the old rows.
        switch (v.getId()) {
            case R.id.tv_effective:
                mStatus = STATUS_CURRENT;
                mPage = 1;
                refreshStatus();
                loadData();
                break;
            case R.id.tv_complete:
                mStatus = STATUS_COMPLETE;
                mPage = 1;
                refreshStatus();
                loadData();
                break;
            case R.id.tv_invalid:
                mStatus = STATUS_CANCELED;
                mPage = 1;
                refreshStatus();
                loadData();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    // 刷新data状态显示
    private void refreshStatus() {
        // The selected tab gets a filled background and white text; the others get white
        // backgrounds with dark gray text. The canceled tab uses its own fill colour, and any
        // other mStatus leaves the colours as they were.
        switch (mStatus) {
            case STATUS_CURRENT:
                // 现在
                mEffectiveTextView.setBackgroundColor(getResources().getColor(R.color.select_back));
                mCompleteTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mInvalidTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mEffectiveTextView.setTextColor(getResources().getColor(R.color.white));
                mInvalidTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                mCompleteTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                break;
            case STATUS_COMPLETE:
                // 完成
                mEffectiveTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mCompleteTextView.setBackgroundColor(getResources().getColor(R.color.select_back));
                mInvalidTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mEffectiveTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                mInvalidTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                mCompleteTextView.setTextColor(getResources().getColor(R.color.white));
                break;
            case STATUS_CANCELED:
                // 取消
                mEffectiveTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mCompleteTextView.setBackgroundColor(getResources().getColor(R.color.white));
                mInvalidTextView.setBackgroundColor(getResources().getColor(R.color.reservation_list_status_back_invalid));
                mEffectiveTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                mInvalidTextView.setTextColor(getResources().getColor(R.color.white));
                mCompleteTextView.setTextColor(getResources().getColor(R.color.text_color_dark_gray));
                break;
            default:
                break;
        }
    }

    // 点击预约条目
    private void clickReservationItem(int position) {
        Log.d(TAG, "clickReservationItem and position is " + position);
        // position indexes mReservationBeans directly, so it must match the adapter's item order.
        final ReservationListBean bean = mReservationBeans.get(position);
        // Status 0 asks for confirmation before cancelling, status 1 opens the review screen, and
        // any other status ignores the tap.
        if (bean.getStatus() == 0) {
            // 取消预约
            AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
            customizeDialog.setTitle("是否确认取消").setMessage(null).setNegativeButton("暂不取消",null);
            customizeDialog.setPositiveButton("确认取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bean is captured as final so the dialog callback cancels the
                            // entry that was tapped, even if the list reloads while the dialog is
                            // open.
                            cancelReservation(bean.getOrderNo());
                        }
                    });
            customizeDialog.show();
        } else if (bean.getStatus() == 1) {
            // 评价
            Intent intent = new Intent(this, CommentReservationActivity.class);
            intent.putExtra(CommentReservationActivity.BUNDLE_KEY_RESERVATION, bean);
            // Started for a result, so a posted review comes back through onActivityResult as
            // RESULT_OK.
            startActivityForResult(intent, REQUEST_CODE_COMMENT);
        }
    }

    // 调取取消预约接口
    private void cancelReservation(String ordernumber) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", ShareUtils.getToken(getApplicationContext()));
        requestParams.put("orderid", ordernumber);
        requestParams.put("cancel_remark", "111");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://app.example/api/Reservation/cancelReservation", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    ToastShow.showSuccess(MyReservationListActivity.this, "取消成功");
                    // After a cancel, page 1 of the current tab is reloaded so the entry's new
                    // state shows.
                    mPage = 1;
                    loadData();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                    ToastShow.Show(MyReservationListActivity.this, "取消失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastShow.Show(MyReservationListActivity.this, "取消失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a review that the server accepted sets RESULT_OK; backing out of the review screen
        // does not trigger a reload.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            mPage = 1;
            loadData();
        }
    }
}
