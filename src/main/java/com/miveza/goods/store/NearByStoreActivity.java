/*
 * Shows a paged list of stores, fetched either by a city code or by longitude and latitude taken
 * from the launching intent's extras. onCreate reads those extras, builds the pull-down refresh
 * header and push-up load-more footer, then requests the first page. Pulling down resets the page
 * to 1 and pushing up advances it, and both call loadData. Each response is added to one shared
 * list, which is cleared first on page 1. The adapter is built on the first non-empty page, and
 * tapping a row opens the store detail screen with that store's id.
 */
package com.miveza.goods.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.store.NearByStoreAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.store.StoreBean;
import com.miveza.goods.StoreDetailActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

public class NearByStoreActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NearByStoreActivity";

    /**
     * When the intent carries this key, initData ignores the coordinate keys, and loadData queries
     * by city instead of by location.
     */
    public static final String BUNDLE_KEY_CITY_CODE = "cityCode";
    public static final String BUNDLE_KEY_LONGITUDE = "longitude";
    public static final String BUNDLE_KEY_LATITUDE = "latitude";

    /**
     * 商家列表数据
     */
    private ArrayList<StoreBean> mStoreArray;
    /**
     * RecyclerView适配器
     */
    private NearByStoreAdapter mAdapter;

    /**
     * 页码
     */
    private int mStorePage;
    /**
     * 是否是加载更多
     */
    private boolean mIsLoadingMore;

    /**
     * Stays null when no city code is passed; loadData then takes the coordinate branch.
     */
    private String mCityCode;
    /**
     * Both stay 0.0 if there are no extras, or if the coordinate keys are missing, because
     * Bundle.getDouble returns 0.0 by default.
     */
    private double mLongitude, mLatitude;

    private RecyclerView mStoreRecyclerView;
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mHeaderProgressBar, mFooterProgressBar;
    private ImageView mHeaderImageView, mFooterImageView;
    private TextView mHeaderTextView, mFooterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_store);

        // The order matters: loadData reads the page and the city or coordinates set by initData,
        // and its callbacks touch the refresh layout and header views created by initView.
        initData();
        initView();
        loadData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mStoreArray = new ArrayList<StoreBean>();
        mStorePage = 1;
        mIsLoadingMore = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // City code takes priority; coordinates are only read when it is absent.
            if (bundle.getString(BUNDLE_KEY_CITY_CODE) != null) {
                mCityCode = bundle.getString(BUNDLE_KEY_CITY_CODE);
            } else {
                mLongitude = bundle.getDouble(BUNDLE_KEY_LONGITUDE);
                mLatitude = bundle.getDouble(BUNDLE_KEY_LATITUDE);
            }
        }
        Log.d(TAG, "initData and mCityCode is " + mCityCode +
                " and mLongitude is " + mLongitude + " and mLatitude is " + mLatitude);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.ssrl_store);
        mStoreRecyclerView = findViewById(R.id.rv_store);

        super.findViewById(R.id.iv_back).setOnClickListener(this);

        addHeaderView();
        addFooterView();
    }

    /**
     * 添加下拉刷新的头部的View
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

        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);
        mSwipeRefreshLayout.setHeaderView(headerView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);

        // The header text, arrow and spinner are changed by hand in these callbacks and reset in
        // loadData's success and failure handlers.
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // Going back to page 1 makes onSuccess clear the list and replace its contents
                // instead of appending to them.
                mStorePage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull has gone far enough to trigger a refresh, so the
                // text changes and the arrow turns 180 degrees to show that releasing will
                // refresh.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });

    }

    /**
     * 添加上拉加载的尾部的View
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
                // The response handlers use this flag to tell a finished load-more from a finished
                // refresh, and to know which indicator to hide.
                mIsLoadingMore = true;

                // The page is advanced before the request. onFailure moves it back so the same
                // page is asked for again on the next push.
                mStorePage++;
                loadData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The arrow points the other way from the header's, turning to 0 degrees when
                // releasing will load more.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });

    }

    /**
     * 是否就近找商家资源
     * */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mStorePage));
        String url;
        // TextUtils.isEmpty treats both null and an empty string as having no city code, so either
        // one falls back to the coordinate query.
        if (!TextUtils.isEmpty(mCityCode)) {
            params.put("cityCode", mCityCode);
            url = "http://api.shop.example" + "/api/Store/getStoreListByCityCode";
        } else {
            params.put("longitude", String.valueOf(mLongitude));
            params.put("latitude", String.valueOf(mLatitude));
            url = "http://api.shop.example" + "/api/Store/getStoreList";
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String result) {
                // A refresh is checked before a load-more, so only one of the two indicators is
                // reset per response.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }

                JSONObject resultObject = JSON.parseObject(result);
                // Only a response whose code is 200 changes the list. Any other code is just
                // logged, and the current items stay on screen.
                if (resultObject != null && resultObject.getInteger("code").intValue() == 200) {
                    Log.d(TAG, "upgrade_shop_owner is " +
                            resultObject.getString("upgrade_shop_owner"));
                    // An empty or missing item array ends the handler early without touching the
                    // list. The no-data image shows only if nothing has been loaded yet. For
                    // example, an empty page 3 after 20 loaded stores keeps those 20 stores and
                    // hides the image.
                    if (TextUtils.isEmpty(resultObject.getString("item")) ||
                            resultObject.getJSONArray("item").isEmpty()) {
                        if (mStoreArray.isEmpty()) {
                            findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                        }
                        return;
                    }
                    // On page 1 the list is replaced rather than added to, so a refresh does not
                    // duplicate stores already shown.
                    if (mStorePage == 1) {
                        mStoreArray.clear();
                    }

                    mStoreArray.addAll(JSON.parseArray(resultObject.getString("item"), StoreBean.class));

                    // The adapter is created once, on the first page with data, and given the same
                    // mStoreArray. Later pages only add to that list and call
                    // notifyDataSetChanged.
                    if (mAdapter == null) {
                        mAdapter = new NearByStoreAdapter(NearByStoreActivity.this, mStoreArray,
                                new OnItemClickListener() {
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

                        // Adds 20 px of space on the left, right and bottom of every row. Only the
                        // row at position 0 also gets 20 px on top, because each row's bottom
                        // space already separates it from the row below. Without this, the gaps
                        // between rows would be 40 px instead of 20.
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

                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + result);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failure clears the same indicators as success. A failed load-more also gives
                // back the page increment.
                super.onFailure(error, content);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // For example, a push moves the page from 2 to 3; if that request fails, the
                    // page goes back to 2, so the next push asks for page 3 again.
                    mStorePage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });

    }

    /**
     * 点击商家item触发
     */
    private void clickStoreItem(int position) {
        // The position refers to the adapter's data, which is the same list as mStoreArray.
        StoreBean bean = mAdapter.getItem(position);
        Log.d(TAG, "clickStoreItem and store id is " + bean.getStoreID());
        Intent intent = new Intent();
        intent.putExtra("store_id", bean.getStoreID());
        // The store id is passed under the "store_id" key for the detail screen to read.
        intent.setClass(NearByStoreActivity.this, com.miveza.goods.StoreDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this activity as its click listener, so this check is the
        // only branch needed.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
