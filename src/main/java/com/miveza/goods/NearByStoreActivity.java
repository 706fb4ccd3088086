/*
 * Shows a paged, pull-to-refresh list of stores fetched over HTTP, either for a city code or for a
 * longitude and latitude pair read from the launching intent's extras. onCreate reads the extras,
 * builds the swipe layout's header and footer, then requests page 1. A pull-down resets mStorePage
 * to 1 and a push-up increments it, and both then call loadData again. mStorePage and
 * mIsLoadingMore are the state shared between those listeners and the response handler, which
 * replaces the list on page 1, appends on later pages and creates the adapter on the first
 * non-empty result. Tapping a row opens StoreDetailActivity for that store.
 */
package com.miveza.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.store.NearByStoreAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.store.StoreBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

public class NearByStoreActivity extends Activity implements View.OnClickListener {

    private static final String TAG = NearByStoreActivity.class.getSimpleName();
    /**
     * Extra keys read by initData; a caller passes either the city code or both coordinates.
     */
    public static final String BUNDLE_KEY_CITY_CODE = "cityCode";
    public static final String BUNDLE_KEY_LONGITUDE = "longitude";
    public static final String BUNDLE_KEY_LATITUDE = "latitude";
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mStoreRecyclerView;
    private ImageView mHeaderImageView, mFooterImageView;
    private TextView mHeaderTextView, mFooterTextView;
    private ProgressBar mHeaderProgressBar, mFooterProgressBar;
    private NearByStoreAdapter mAdapter;
    private ArrayList<StoreBean> mStoreArray;
    /**
     * 1-based page number sent as the "page" parameter: reset to 1 on refresh, incremented before
     * each load-more, and decremented again if that load-more request fails.
     */
    private int mStorePage;
    /**
     * True only while a push-up load is in flight, so the response handlers reset the footer
     * instead of the header.
     */
    private boolean mIsLoadingMore;
    /**
     * When non-empty, loadData uses the city endpoint and ignores the coordinates.
     */
    private String mCityCode;
    /**
     * Stay 0.0 when the extras carried a city code or were absent.
     */
    private double mLongitude, mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_store);
        // Order matters: initData sets the page and mode that loadData reads, and initView creates
        // the header and footer views that the response handlers update.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mStoreArray = new ArrayList<>();
        mStorePage = 1;
        mIsLoadingMore = false;
        Bundle extras = getIntent().getExtras();
        // A non-null city code wins and only otherwise are the coordinates read; getDouble gives
        // 0.0 for a missing key. With no extras at all, loadData takes the coordinate branch with
        // 0.0, 0.0.
        if (extras != null) {
            if (null != extras.getString(BUNDLE_KEY_CITY_CODE)) {
                mCityCode = extras.getString(BUNDLE_KEY_CITY_CODE);
            } else {
                mLongitude = extras.getDouble(BUNDLE_KEY_LONGITUDE);
                mLatitude = extras.getDouble(BUNDLE_KEY_LATITUDE);
            }
        }
        Log.d(TAG, "initData and mCityCode is " + mCityCode + " and mLongitude is " + mLongitude
                + " and mLatitude is " + mLatitude);
    }

    private void initView() {
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssrl_store);
        mStoreRecyclerView = (RecyclerView) findViewById(R.id.rv_store);
        findViewById(R.id.iv_back).setOnClickListener(this);
        addHeaderView();
        addFooterView();
    }

    private void addHeaderView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) headView.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) headView.findViewById(R.id.text_view);
        // Initial header state: arrow shown, spinner hidden, until a refresh starts.
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) headView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(headView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // Swaps the arrow for the spinner; the response handlers hide the spinner only
                // while the layout still reports isRefreshing.
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // A refresh always restarts from page 1, so the response handler clears the list
                // before adding rows.
                mStorePage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once releasing would trigger a refresh; the down arrow is then
                // turned 180 degrees to point up.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    private void addFooterView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) footView.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) footView.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) footView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footView);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                // The footer reuses the down arrow with the opposite rotation: 180 while not yet
                // armed, 0 once releasing will load.
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                mFooterImageView.setRotation(enable ? 0 : 180);
            }

            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // The flag is set before the request so the handlers route cleanup to the footer.
                // The page is bumped, e.g. 2 to 3, and onFailure rolls it back to 2.
                mIsLoadingMore = true;
                mStorePage++;
                loadData();
            }
        });
    }

    /**
     * Builds a GET request for mStorePage against one of two store-list endpoints and attaches the
     * handler that updates the list and the refresh indicators.
     */
    private void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", String.valueOf(mStorePage));
        String url;
        // Example: page 3 in city mode sends page=3 and cityCode; in coordinate mode it sends
        // page=3 plus longitude and latitude as String.valueOf decimals such as "0.0".
        if (!TextUtils.isEmpty(mCityCode)) {
            url = "/api/Store/getStoreListByCityCode";
            requestParams.put("cityCode", mCityCode);
        } else {
            url = "/api/Store/getStoreList";
            requestParams.put("longitude", String.valueOf(mLongitude));
            requestParams.put("latitude", String.valueOf(mLatitude));
        }
        // The chosen endpoint path is appended to a fixed host.
        url = "https://appv2.shop.example" + url;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // Indicators are reset before parsing, so the spinner stops even when the body is
                // rejected below.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
                JSONObject result = JSON.parseObject(content);
                // Only code 200 counts as success; any other code leaves the list unchanged and
                // just logs the body.
                if (null != result && result.getInteger("code") == 200) {
                    Log.d(TAG, "upgrade_shop_owner is " + result.getString("upgrade_shop_owner"));
                    String store_data = result.getString("item");
                    // An empty item string or array means no rows. On page 1 with an adapter
                    // already set, the old rows are cleared, so a refresh that returns nothing
                    // empties the screen. The no-data image shows only when the list ends up
                    // empty.
                    if (TextUtils.isEmpty(store_data) || result.getJSONArray("item").isEmpty()) {
                        if (mStorePage == 1 && mAdapter != null) {
                            mStoreArray.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mStoreArray.isEmpty()) {
                            findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                        }
                        return;
                    }
                    // Page 1 replaces the list and later pages append: if page 1 gave 10 stores
                    // and page 2 gives 10 more, mStoreArray holds 20.
                    if (mStorePage == 1) {
                        mStoreArray.clear();
                    }
                    mStoreArray.addAll(JSON.parseArray(result.getString("item"), StoreBean.class));
                    // Adapter, layout manager and decoration are set up once, on the first
                    // non-empty response; later responses change mStoreArray and call
                    // notifyDataSetChanged.
                    if (mAdapter == null) {
                        mAdapter = new NearByStoreAdapter(NearByStoreActivity.this, mStoreArray, new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                clickStoreItem(position);
                            }
                        });
                        mStoreRecyclerView.setLayoutManager(new LinearLayoutManager(NearByStoreActivity.this) {
                            @Override
                            public boolean canScrollVertically() {
                                return true;
                            }
                        });
                        mStoreRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                // Pixel offsets: 20 on the left, right and bottom of every row,
                                // and 20 on top of the first row only, so neighbouring rows are 20
                                // apart, not 40.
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
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Undo the increment from onLoadMore so the next push-up asks for the same
                    // page again.
                    mStorePage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    /**
     * Looks up the tapped row through the adapter and opens StoreDetailActivity with its id under
     * the "store_id" extra.
     */
    private void clickStoreItem(int position) {
        StoreBean bean = mAdapter.getItem(position);
        Log.d(TAG, "clickStoreItem and store id is " + bean.getStoreID());
        Intent intent = new Intent();
        intent.putExtra("store_id", bean.getStoreID());
        intent.setClass(this, StoreDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
