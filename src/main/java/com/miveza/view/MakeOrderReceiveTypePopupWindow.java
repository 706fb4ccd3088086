/*
 * A bottom popup in which the user picks either express delivery or pickup at a store, with the
 * host Activity dimmed while it is open and restored on dismiss. The constructor inflates the
 * layout, resets paging state, wires the clicks and the pull-to-refresh header and footer, and
 * closes the popup when a touch is released above the panel. Opening the store tab, pulling down
 * and pushing up all go through loadData. loadData and its callbacks share mStorePage,
 * mIsLoadingMore and mStoreArray. Choices reach the host through SelectReceiveTypeInterface, and
 * the context must be an Activity because it is cast for dimming.
 */
package com.miveza.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.store.ReceiveStoreAdapter;
import com.miveza.entity.home.ReceiveStoreBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Serves as its own dismiss listener and click listener, so background restoring and all four
 * button clicks are handled inside this class.
 */
public class MakeOrderReceiveTypePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private static final String TAG = MakeOrderReceiveTypePopupWindow.class.getSimpleName();
    private Context mContext;
    private View mContentView;
    private TextView mExpressReceiveTypeTextView;
    private TextView mStoreReceiveTypeTextView;
    private SelectReceiveTypeInterface mInterface;
    // 门店相关
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mStoreRecyclerView;
    private ProgressBar mHeaderProgressBar;
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;
    private ReceiveStoreAdapter mAdapter;
    private RelativeLayout mExpressReceiveTypeLayout;
    /**
     * The list handed to the adapter; only page 1 clears it, and later pages append to it.
     */
    private ArrayList<ReceiveStoreBean> mStoreArray;
    /**
     * The 1-based page that loadData requests; load-more raises it before the request and a failed
     * load-more lowers it again.
     */
    private int mStorePage;
    /**
     * True only between a push-to-load-more and its response, so the response handlers reset the
     * footer and not the header.
     */
    private boolean mIsLoadingMore;

    public MakeOrderReceiveTypePopupWindow(Context context, SelectReceiveTypeInterface inter) {
        mContext = context;
        mInterface = inter;
        // 弹出时背景半透明
        setBackgroundAlpha((Activity) mContext, 0.4f);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_make_order_receive_type, null);
        initData();
        initView();
        setOutsideTouchable(true);
        // 点击弹窗内容区域上方时关闭
        mContentView.setOnTouchListener((v, event) -> {
            // The top of rl_pop_layout is the boundary: a touch released at y 120 against a top of
            // 300 lies in the area above the panel and closes the popup.
            int height = mContentView.findViewById(R.id.rl_pop_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            // Returning true for every event lets the root view keep the gesture through to
            // ACTION_UP.
            return true;
        });
        //设置弹出窗体的View
        this.setContentView(mContentView);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_make_order_receive_type);
    }

    private void initData() {
        mStoreArray = new ArrayList<>();
        mStorePage = 1;
        mIsLoadingMore = false;
    }

    private void initView() {
        mContentView.findViewById(R.id.iv_close).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_receive_type_express).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_receive_type_store).setOnClickListener(this);

        mExpressReceiveTypeTextView = mContentView.findViewById(R.id.tv_receive_type_express);
        mStoreReceiveTypeTextView = mContentView.findViewById(R.id.tv_receive_type_store);
        mSwipeRefreshLayout = mContentView.findViewById(R.id.ssrl_store);
        mStoreRecyclerView = mContentView.findViewById(R.id.rv_store);
        mExpressReceiveTypeLayout = mContentView.findViewById(R.id.rl_receive_type_express);


        addHeaderView();
        addFooterView();
        setOnDismissListener(this);
    }

    /**
     * Runs whichever way the popup closes (close button, confirm, store pick, outside touch, tap
     * above the panel) and brings back full opacity.
     */
    @Override
    public void onDismiss() {
        Log.d(TAG, "onDismiss: ");
        setBackgroundAlpha((Activity) mContext, 1f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Confirm reports express delivery through the callback and then closes the popup.
            case R.id.tv_confirm:
                if (null != mInterface) {
                    mInterface.selectExpressType();
                }

                dismiss();
                break;
            case R.id.tv_receive_type_express:
                // The isSelected check turns a second tap on the active tab into a no-op; both
                // tabs get selection, background and text colour set, so only one ever looks
                // active.
                if (!mExpressReceiveTypeTextView.isSelected()) {
                    mExpressReceiveTypeTextView.setSelected(true);
                    mExpressReceiveTypeTextView.setBackgroundResource(R.drawable.bg_make_order_receive_type_selected);
                    mStoreReceiveTypeTextView.setSelected(false);
                    mStoreReceiveTypeTextView.setBackgroundResource(R.drawable.bg_make_order_receive_type_normal);
                    mExpressReceiveTypeTextView.setTextColor(mContext.getResources().getColor(R.color.make_order_receive_type_selected));
                    mStoreReceiveTypeTextView.setTextColor(mContext.getResources().getColor(R.color.make_order_receive_type_normal));
                    mExpressReceiveTypeLayout.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_receive_type_store:
                if (!mStoreReceiveTypeTextView.isSelected()) {
                    mExpressReceiveTypeTextView.setSelected(false);
                    mExpressReceiveTypeTextView.setBackgroundResource(R.drawable.bg_make_order_receive_type_normal);
                    mStoreReceiveTypeTextView.setSelected(true);
                    mStoreReceiveTypeTextView.setBackgroundResource(R.drawable.bg_make_order_receive_type_selected);
                    mExpressReceiveTypeTextView.setTextColor(mContext.getResources().getColor(R.color.make_order_receive_type_normal));
                    mStoreReceiveTypeTextView.setTextColor(mContext.getResources().getColor(R.color.make_order_receive_type_selected));
                    mExpressReceiveTypeLayout.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    // Stores are fetched only while the list is empty, so switching tabs back and
                    // forth after a successful load reuses the list already shown.
                    if (null == mStoreArray || mStoreArray.isEmpty()) {
                        mStorePage = 1;
                        loadData();
                    }
                }
                break;
        }
    }

    /**
     * 设置透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    private void addHeaderView() {
        View groupHead = LayoutInflater.from(mContext).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) groupHead.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) groupHead.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) groupHead.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
        mSwipeRefreshLayout.setHeaderView(groupHead);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mStorePage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // While enable is true the label asks the user to release, and the arrow turns 180
                // degrees to show it.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    private void addFooterView() {
        View groupFoot = LayoutInflater.from(mContext).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) groupFoot.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) groupFoot.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) groupFoot.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(groupFoot);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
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
                // The footer arrow turns the other way from the header arrow, resting at 180 and
                // turning to 0 when release would load.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * Each call builds its own AsyncHttpClient and sends a GET with the current mStorePage; the
     * callbacks reset the header or footer and merge the results.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mStorePage));
        String url = "http://api.shop.example" + "/api/Store/getAllStoreList";
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // Only one indicator is reset: an active pull refresh comes first, and a pending
                // load-more is reset otherwise.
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
                // A code other than 200 only logs the body, and the list and adapter stay as they
                // were.
                if (null != result && 200 == result.getInteger("code")) {   // 结果正确
                    // A missing or empty item array leaves the list alone; even page 1 with no
                    // items keeps the stores already shown.
                    if (!TextUtils.isEmpty(result.getString("item")) && !result.getJSONArray("item").isEmpty()) {
                        // Page 1 replaces the list and later pages append, so after pages 1 and 2
                        // with ten stores each the list holds twenty.
                        if (1 == mStorePage) {
                            mStoreArray.clear();
                        }
                        mStoreArray.addAll(JSON.parseArray(result.getString("item"), ReceiveStoreBean.class));
                        // The adapter is created on the first non-empty response and wraps
                        // mStoreArray itself, so later responses only change that list and notify.
                        if (null == mAdapter) {
                            // Item taps go to clickStoreItem with the adapter position.
                            mAdapter = new ReceiveStoreAdapter(mContext, mStoreArray, (int position)-> clickStoreItem(position));
                            mStoreRecyclerView.setLayoutManager(new LinearLayoutManager(mContext){
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            });
                            mStoreRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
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
                    // Undoes the raise from onLoadMore so the next push asks for the same page
                    // again; a failed refresh leaves the page at 1.
                    mStorePage--;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }

        });
    }

    /**
     * Looks up the tapped store through the adapter, passes it to the host and closes the popup,
     * which also restores the background.
     */
    private void clickStoreItem(int position) {
        ReceiveStoreBean store = mAdapter.getItem(position);
        Log.d(TAG, "clickStoreItem and store id is " + store.getId());
        mInterface.selectStore(store);
        dismiss();
    }

    /**
     * Implemented by the host to receive the choice: express delivery with no data, or one chosen
     * store.
     */
    public interface SelectReceiveTypeInterface {
        void selectExpressType();

        void selectStore(ReceiveStoreBean store);
    }

}
