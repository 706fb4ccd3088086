/*
 * Shows a two-column grid of goods for a city code passed in the launch intent, fetched page by
 * page from a remote endpoint. onCreate reads the extras, builds the pull-down header and push-up
 * footer, then requests page 1; a pull resets mPage to 1 and reloads, while a push sets
 * mIsLoadingMore and advances mPage. One response handler uses mPage to choose between replacing
 * and appending to mGoodsArray, which the adapter shares, and uses mIsLoadingMore to choose which
 * indicator to stop. A failed load-more steps mPage back, and tapping a cell opens the detail
 * screen with only that goods id.
 */
package com.miveza.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.home.HomeNewProductAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.GoodsBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

public class NearByGoodsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = NearByGoodsActivity.class.getSimpleName();

    /**
     * Extras key under which callers pass the city code; without it mCityCode stays null and is
     * still sent as the cityCode parameter.
     */
    public static final String BUNDLE_KEY_CITY_CODE = "city_code";
    private String mCityCode;

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;

    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;
    private ImageView mFooterImageView;
    /**
     * True only between a footer push and its response, so the handler knows to reset the footer
     * rather than the header.
     */
    private boolean mIsLoadingMore;

    /**
     * The adapter is given this same list instance, so it is changed in place with clear and
     * addAll followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<GoodsBean> mGoodsArray;
    private RecyclerView mStoreRecyclerView;
    private HomeNewProductAdapter mAdapter;
    /**
     * Page number sent with each request, starting at 1; a value of 1 makes the success handler
     * replace the list instead of appending.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_goods);

        // Order matters: initData creates mGoodsArray before initView hands it to the adapter, and
        // sets mPage and mCityCode before the first request.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mGoodsArray = new ArrayList<>();

        mPage = 1;
        mIsLoadingMore = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCityCode = bundle.getString(BUNDLE_KEY_CITY_CODE);
        }
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.ssrl_goods);
        mStoreRecyclerView = findViewById(R.id.rv_goods);

        findViewById(R.id.iv_back).setOnClickListener(this);

        addHeaderView();
        addFooterView();

        RecyclerView recyclerView = findViewById(R.id.rv_goods);
        mAdapter = new HomeNewProductAdapter(this, mGoodsArray, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickGoodsItem(position);
            }
        });
        // Returning false stops the grid itself from scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even layout positions are the left column: position 0 gets 15 left and 8 right,
                // position 1 gets 8 left and 15 right, so outer edges get 15 and the gap between
                // columns is 16; only positions 0 and 1 get a top offset, and later rows are
                // spaced by the 15 bottom of the row above.
                if ((parent.getChildLayoutPosition(view) % 2) == 0){
                    outRect.left=15;
                    outRect.right=8;
                }else {
                    outRect.left=8;
                    outRect.right=15;
                }
                outRect.bottom=15;
                if ( parent.getChildLayoutPosition(view)==0 || parent.getChildLayoutPosition(view)==1){
                    outRect.top=15;
                }else {
                    outRect.top=0;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = headerView.findViewById(R.id.pb_view);
        mHeaderTextView = headerView.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = headerView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        // Opaque white as ARGB.
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
        mSwipeRefreshLayout.setHeaderView(headerView);
        //需要上拉到底部，上拉不动的，将其设置为true
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);

                // Restarting at page 1 makes the success handler clear the old items before adding
                // the fresh ones.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                // The arrow flips 180 degrees once releasing would trigger the refresh.
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
    }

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

                // Set before the request so the response handler resets the footer and not the
                // header.
                mIsLoadingMore = true;
                // Advanced before the request is sent; onFailure rolls it back if the request
                // fails.
                mPage++;
                loadData();
            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                mFooterImageView.setRotation(enable ? 0 : 180);
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });
    }

    /*
     * 加载商品列表数据
     * */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mPage));
        params.put("cityCode", mCityCode);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://app.example/api/City/getCityGoodList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject result = JSON.parseObject(content);
                // Only code 200 changes the list; any other response is logged and leaves the list
                // as it was, but the indicators below are still reset.
                if (result != null && result.getInteger("code") == 200) {
                    // Page 1 comes from the first load or a refresh, so it replaces the list; any
                    // later page is appended.
                    if (mPage == 1) {
                        mGoodsArray.clear();
                    }

                    mGoodsArray.addAll(JSON.parseArray(result.getString("data"), GoodsBean.class));
                    mAdapter.notifyDataSetChanged();

                } else {
                    Log.d(TAG, "getNewProduct onSuccess and result code is not 200" + content);
                }

                // Stops whichever indicator started this request and clears the load-more flag for
                // the next push.
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                } else {
                    mHeaderProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Checks the whole list, so an empty later page after earlier items shows no
                // toast.
                if (mGoodsArray.isEmpty()) {//无数据
                    ToastShow.showSuccess(NearByGoodsActivity.this, "暂无商品，敬请期待");
                }
            }

            @Override
            public void onFailure(Throwable ref, String e) {
                super.onFailure(ref, e);
            }

            @Override
            public void onFailure(Throwable ref) {
                LogUtil.i("加载数据失败");
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    // Undoes the increment made in onLoadMore so the next push asks for the same
                    // page again.
                    mPage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                } else {
                    mHeaderProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*
     * 查看商品详情。
     * */
    private void clickGoodsItem(int position) {
        // The adapter position indexes mGoodsArray directly because the adapter was built on the
        // same list.
        GoodsBean goodsBean = mGoodsArray.get(position);
        String goodsId = goodsBean.getId();
        Log.d(TAG, "clickGoodsItem and goods id is " + goodsBean.getId());

        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // Only the id is copied into a fresh GoodsBean, so the detail screen receives no other
        // field of the tapped item.
        GoodsBean goods = new GoodsBean();
        goods.setId(goodsId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goods);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
