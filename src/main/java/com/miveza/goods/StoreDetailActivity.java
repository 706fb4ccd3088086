/*
 * Shows one store's details, its bookable services and a paged list of user comments, and lets a
 * logged-in user post a rated comment, like or unlike a comment, or open the store's location in a
 * map app. onCreate reads the store id from the launching intent, builds the views, then loadData
 * fires three independent HTTP requests (details, reservation items, first comments page) whose
 * callbacks fill the views in whatever order they return. Pull-down refresh reruns all three with
 * the comment page reset to 1, while push-up load-more advances mCommentPage and fetches comments
 * only. mCommentPage and mIsLoadingMore are shared across these callbacks and decide whether a
 * comments response replaces or extends the list and which indicator it resets.
 */
package com.miveza.goods;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cytetor.utils.ImageBig;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.miveza.adapter.store.StoreCommentAdapter;
import com.miveza.adapter.store.StoreDetailReservationAdapter;
import com.miveza.adapter.store.StoreDetailRotatingPicturesAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.store.StoreCommentsBean;
import com.miveza.entity.store.StoreDetailBean;
import com.miveza.entity.store.StoreReservationBean;
import com.miveza.goods.store.ReservationActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives the like-button callback from the comment adapter through onUpButtonClick.
 */
public class StoreDetailActivity extends AppCompatActivity implements View.OnClickListener, StoreCommentAdapter.StoreCommentItemClickListener {

    /**
     * Intent extra key; the launching intent must carry an int under it, or initData reads 0 (or
     * fails when the intent has no extras at all).
     */
    public static final String BUNDLE_KEY_STORE_ID = "store_id";

    private static final String TAG = StoreDetailActivity.class.getSimpleName();

    /**
     * Null until the details request succeeds; the map actions read coordinates and the name from
     * it.
     */
    private StoreDetailBean mDetailBean;

    private StoreCommentAdapter mCommentAdapter;

    private int mStoreId;

    /**
     * Same list instance handed to mCommentAdapter, so it is only ever mutated in place
     * (clear/addAll) and then the adapter is notified.
     */
    private ArrayList<StoreCommentsBean> mComments;

    /**
     * Shared by reference with the reservation adapter and the click handler; replaced in place on
     * each successful response.
     */
    private ArrayList<StoreReservationBean> mStoreReservationBeans;

    /**
     * Container hidden whenever there are no reservation items.
     */
    private LinearLayout mReservationLayout;

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mCommentsCountTextView;

    private StoreDetailReservationAdapter mReservationAdapter;

    //刷新头部视图
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;
    //脚布局的视图
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;

    /**
     * One-based page number sent as currentpage; reset to 1 by refresh, posting and liking,
     * incremented by load-more and rolled back if that load fails.
     */
    private int mCommentPage;

    /**
     * True only between a load-more pull and its response, so the comments callback knows to reset
     * the footer instead of the header.
     */
    private boolean mIsLoadingMore;

    /**
     * Created lazily and reused while open; set back to null after a submit response so the next
     * open inflates an empty form.
     */
    private AlertDialog mCommentDialog;

    /**
     * Both belong to the dialog view and are null until showAddCommentDialog first runs.
     */
    private EditText mCommentEditText;
    private SimpleRatingBar mRatingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates the adapter and list that initView attaches, and
        // loadData comes last because its callbacks write into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mCommentPage = 1;
        mIsLoadingMore = false;
        mComments = new ArrayList<>();
        mStoreReservationBeans = new ArrayList<>();
        // getInt returns 0 when the key is absent, which is then sent as the store id.
        mStoreId = getIntent().getExtras().getInt(BUNDLE_KEY_STORE_ID);
        // Passing this as the listener routes like clicks to onUpButtonClick.
        mCommentAdapter = new StoreCommentAdapter(this, mComments, this);
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.ssrl_store_detail);
        mCommentsCountTextView = findViewById(R.id.tv_comments_count);
        mReservationLayout = findViewById(R.id.ll_reservation);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.btn_comment).setOnClickListener(this);
        findViewById(R.id.tv_store_address).setOnClickListener(this);

        addHeaderAndFooterView();

        RecyclerView commentsRecyclerView = findViewById(R.id.rv_comments);
        // The comments list reports vertical scrolling as allowed; the reservation list below does
        // the opposite.
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        commentsRecyclerView.setAdapter(mCommentAdapter);

    }

    private void addHeaderAndFooterView() {
        //添加头布局和脚布局
        View head = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = head.findViewById(R.id.pb_view);
        mHeaderTextView = head.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = head.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(head);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        //下拉刷新监听
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // Refresh starts again from the first comments page, so the comments response
                // clears the list before adding.
                mCommentPage = 1;
                // Reloads details and reservations as well, not only comments.
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                // Flips the arrow 180 degrees once the pull is far enough to trigger a refresh,
                // back to 0 otherwise.
                mHeaderImageView.setRotation(enable ? 180f : 0f);
            }
        });

        // This registration is the one in effect after setup; its behaviour matches the block
        // above.
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mCommentPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180f : 0f);
            }
        });

        View footer = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = footer.findViewById(R.id.footer_pb_view);
        mFooterImageView = footer.findViewById(R.id.footer_image_view);
        mFooterTextView = footer.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footer);
        //上拉加载监听
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // Set before the request so the response can tell a load-more apart from a page-1
                // load.
                mIsLoadingMore = true;
                // Advances to the next page; for example page 1 becomes 2, and the response is
                // appended to what is already shown.
                mCommentPage++;
                getComments();
            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // Rotation is the reverse of the header's: 0 degrees when releasing will load, 180
                // otherwise.
                mFooterImageView.setRotation(enable ? 0f : 180f);
            }

            @Override
            public void onPushDistance(int distance) {

            }
        });
    }

    /**
     * Starts three requests without waiting for each other; callbacks may arrive in any order and
     * each touches only its own part of the screen.
     */
    private void loadData() {

        //获取门店详情
        RequestParams params = new RequestParams();
        // Sent as text; the detail and comment requests use the key storeID while the reservation
        // request uses storeId.
        params.put("storeID", String.valueOf(mStoreId));
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("http://appv2.petcare.example" + "/api/Store/getStoreDetail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {

                JSONObject jsonObject = JSON.parseObject(content);

                // Only a code of 200 is treated as success; anything else is logged with the raw
                // body and leaves the screen as it was.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    mDetailBean = JSON.parseObject(jsonObject.getString("item"), StoreDetailBean.class);

                    if (mDetailBean != null) {
                        // Skipped when the item field is missing or does not parse, so earlier
                        // details stay visible.
                        refreshView();
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failure is handed to the base handler only; no message is shown for the details.
                super.onFailure(error, content);
            }

        });

        //获取预约
        getReservationItems();
        //获取评论
        getComments();
    }

    private void getReservationItems() {

        //获取预约项目
        RequestParams params = new RequestParams();
        // Key spelled storeId here, unlike the other store requests.
        params.put("storeId", String.valueOf(mStoreId));
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("http://appv2.petcare.example" + "/api/Reservation/getBathByStoreId", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {

                JSONObject jsonObject = JSON.parseObject(content);

                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // Items arrive under data, while details and comments arrive under item.
                    List<StoreReservationBean> list = JSON.parseArray(jsonObject.getString("data"), StoreReservationBean.class);
                    if (list != null) {
                        for (StoreReservationBean bean : list) {
                            // Each item is stamped with this store's id before being kept, so the
                            // bean passed on to ReservationActivity carries it.
                            bean.setStoreId(mStoreId);
                        }
                        // Clears and refills in place so the adapter holding this list sees the
                        // new contents.
                        mStoreReservationBeans.clear();
                        mStoreReservationBeans.addAll(list);
                    }

                    // Runs even when the list failed to parse, which then hides the section if
                    // nothing was loaded before.
                    refreshReservationView();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

        });

    }

    private void refreshView() {

        ImageView ivStore = findViewById(R.id.iv_store);
        GlideApp.with(this)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(mDetailBean.getStoreImg()))
                .error(R.drawable.loading_faild)
                .into(ivStore);

        TextView textView = findViewById(R.id.tv_store_name);
        textView.setText(mDetailBean.getStoreName());
        textView = findViewById(R.id.tv_store_address);
        textView.setText(mDetailBean.getStoreAddress());
        textView = findViewById(R.id.tv_store_phone);
        textView.setText(mDetailBean.getPhone());

        textView = findViewById(R.id.tv_business_day);
        textView.setText(mDetailBean.getBusinessDay());

        textView = findViewById(R.id.tv_store_notice);
        textView.setText(mDetailBean.getStoreNotice());

        // The pictures field is a comma-separated string; for example "a.jpg,b.jpg" becomes two
        // entries, and nothing is built when it is empty or null.
        if (!TextUtils.isEmpty(mDetailBean.getRotatingPicture())) {
            final String[] rotatingPictures = mDetailBean.getRotatingPicture().split(",");
            StoreDetailRotatingPicturesAdapter pictureAdapter = new StoreDetailRotatingPicturesAdapter(StoreDetailActivity.this, rotatingPictures,
                    new StoreDetailRotatingPicturesAdapter.StoreRotatingPicturesItemClickListener() {
                        @Override
                        public void onItemClick(String[] pictuerUrls, int position) {
                            showStoreRotatingPictures(pictuerUrls, position);
                        }
                    });
            RecyclerView rvPictures = findViewById(R.id.rv_store_rating_pictures);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StoreDetailActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPictures.setLayoutManager(linearLayoutManager);
            // Every item gets 20px on its right and only the first also gets 20px on its left, so
            // three pictures sit with equal 20px gaps at both ends and between each pair.
            rvPictures.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                    outRect.right = 20;
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = 20;
                    } else {
                        outRect.left = 0;
                    }
                }
            });
            rvPictures.setAdapter(pictureAdapter);
        }
    }

    private void refreshReservationView() {

        // mReservationAdapter is checked here, but the adapter built below is kept in a local
        // variable.
        if (mReservationAdapter == null) {
            StoreDetailReservationAdapter adapter = new StoreDetailReservationAdapter(StoreDetailActivity.this,
                    mStoreReservationBeans, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes mStoreReservationBeans, the same list the adapter displays.
                    Log.d(TAG, "refreshReservationView and position is " + position);
                    Intent intent = new Intent();
                    // The clicked item is passed whole as a extra, so StoreReservationBean must be
                    // serializable or parcelable for putExtra to accept it.
                    intent.putExtra("reservation", mStoreReservationBeans.get(position));

                    // Also passes the first item whose bath name contains the given marker text as
                    // self_reservation; if none matches, that extra is simply absent. getBathName
                    // must not be null for any item checked.
                    for (int i = 0; i < mStoreReservationBeans.size(); i++) {
                        StoreReservationBean bean = mStoreReservationBeans.get(i);
                        if (bean.getBathName().contains("自助")) {
                            intent.putExtra("self_reservation", bean);
                            break;
                        }
                    }
                    intent.setClass(StoreDetailActivity.this, ReservationActivity.class);
                    startActivity(intent);
                }
            });

            RecyclerView recyclerView = findViewById(R.id.rv_reservation);
            // Vertical scrolling is turned off for this list, so it does not take vertical drags
            // itself.
            recyclerView.setLayoutManager(new LinearLayoutManager(StoreDetailActivity.this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            mReservationAdapter.notifyDataSetChanged();
        }

        // The section is shown only while at least one reservation item is held.
        if (mStoreReservationBeans.isEmpty()) {
            mReservationLayout.setVisibility(View.GONE);
        } else {
            mReservationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests ten comments for mCommentPage; used by the initial load, refresh, load-more and
     * after posting or liking.
     */
    private void getComments() {
        //获取评论
        RequestParams params = new RequestParams();
        params.put("storeID", String.valueOf(mStoreId));
        params.put("currentpage", String.valueOf(mCommentPage));
        params.put("pagesize", String.valueOf(10));
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("http://appv2.petcare.example" + "/api/Store/getStoreComments", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {

                JSONObject jsonObject = JSON.parseObject(content);

                // Indicators are reset before parsing so they stop even when the response is not a
                // 200 or cannot be parsed.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }

                // Page 1 replaces the list and later pages append; the clear runs even on a
                // non-200 reply, which leaves page 1 empty.
                if (mCommentPage == 1) {
                    mComments.clear();
                }

                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // A missing or empty item field adds nothing but still counts as a successful
                    // page.
                    if (!TextUtils.isEmpty(jsonObject.getString("item"))) {
                        mComments.addAll(JSON.parseArray(jsonObject.getString("item"), StoreCommentsBean.class));
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
                mCommentAdapter.notifyDataSetChanged();

                // total is the server's full comment count, not the size of this page; for example
                // 23 shows "(23)" after page 1 holds only 10.
                Integer total = jsonObject != null ? jsonObject.getInteger("total") : null;
                // A missing or zero total shows the invite-to-comment text instead of a count.
                if (total == null || total == 0) {
                    mCommentsCountTextView.setText("暂无评论，快来评价吧");
                } else {
                    mCommentsCountTextView.setText("精彩评论(" + total + ")");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (mIsLoadingMore) {
                    // Rolls the page back so the next pull asks for the same page; for example a
                    // failed page 3 returns mCommentPage to 2, and the next load-more requests 3
                    // again.
                    mCommentPage--;
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }

        });

    }

    private void showStoreRotatingPictures(String[] pictuerUrls, int position) {
        // Does nothing for a null or empty array.
        if (pictuerUrls != null && pictuerUrls.length > 0) {
            String[] imageUrls = new String[pictuerUrls.length];
            for (int i = 0; i < pictuerUrls.length; i++) {
                // Each entry is prefixed with Image_URL as-is, without the correctImageUrl step
                // used for the main store image.
                imageUrls[i] = AppConfig.Image_URL + pictuerUrls[i];
            }
            Intent intent = new Intent(this.getApplicationContext(), ImageBig.class);
            // position is the tapped picture, so the viewer opens at that index of imageUrls.
            intent.putExtra("index", position);
            intent.putExtra("imageUrl", imageUrls);
            intent.putExtra("type", 0);
            this.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_comment:
                // A login check only: an empty stored token blocks opening the comment form.
                if (TextUtils.isEmpty(ShareUtils.getToken(this))) {
                    ToastShow.Show(this,"请先登录！");
                } else {
                    showAddCommentDialog();
                }
                break;
            case R.id.tv_store_address:
                startNavi();
                break;
            // This id belongs to the submit button inside the comment dialog, whose click listener
            // is this activity.
            case R.id.btn_add_comment:
                // Only an empty string is rejected; whitespace-only text is submitted.
                if (TextUtils.isEmpty(mCommentEditText.getText().toString())) {
                    ToastShow.showSuccess(this, "请留下您的宝贵意见");
                } else {
                    submitComment();
                }
            default:
                break;
        }
    }

    private void showAddCommentDialog() {
        // The dialog and its view are built once and then reused on later opens until a submit
        // response clears them.
        if (mCommentDialog == null) {
            mCommentDialog = new AlertDialog.Builder(this).create();
            View dialogView = View.inflate(this, R.layout.dialog_add_comment, null);
            mCommentEditText = dialogView.findViewById(R.id.et_comments);
            mRatingBar = dialogView.findViewById(R.id.rt_store);
            dialogView.findViewById(R.id.btn_add_comment).setOnClickListener(this);
            // Zero spacing on all four sides so the inflated layout fills the dialog.
            mCommentDialog.setView(dialogView, 0, 0, 0, 0);
        }

        mCommentDialog.show();
    }

    /**
     * Sends the logged-in token, the text and the star rating; assumes showAddCommentDialog has
     * created the edit text and rating bar.
     */
    private void submitComment() {
        //发布评论
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("storeID", String.valueOf(mStoreId));
        params.put("paramContent", mCommentEditText.getText().toString());
        // The float rating is sent as text, for example 4.5 becomes "4.5".
        params.put("storeScore", String.valueOf(mRatingBar.getRating()));
        params.put("parentID", "0");
        params.put("level", "1");

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("https://appv2.petcare.example" + "/api/Store/addStoreComment", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // The dialog is dismissed and dropped on every response, so a retry starts with a
                // fresh, empty form.
                if (mCommentDialog != null) {
                    mCommentDialog.dismiss();
                    mCommentDialog = null;
                }
                JSONObject jsonObject = JSON.parseObject(content);

                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    ToastShow.showSuccess(StoreDetailActivity.this, "评价成功");
                    // After a successful post the first page is refetched so the new comment and
                    // total appear.
                    mCommentPage = 1;
                    getComments();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                    ToastShow.Show(StoreDetailActivity.this, "评价失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (mCommentDialog != null) {
                    mCommentDialog.dismiss();
                    mCommentDialog = null;
                }
                ToastShow.Show(StoreDetailActivity.this, "评价失败，请稍后重试");
            }

        });
    }

    private void startNavi() {
        new MaterialDialog.Builder(this)
                .title("请选择要打开的地图")
                .items(R.array.map_type)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Item 0 of the map_type array opens through openGaoDeMap and any other
                        // item through openBaiduMap.
                        if (position == 0) {
                            openGaoDeMap();
                        } else {
                            openBaiduMap();
                        }
                    }
                })
                .show();

    }

    private void openGaoDeMap(){
        // If details have not loaded yet, reading mDetailBean throws here and lands in the same
        // catch, showing the failure dialog.
        try {
            String mapCordUri = getGdMapUri("萌宠之家", String.valueOf(mDetailBean.getLatitude()), String.valueOf(mDetailBean.getLongitude()), mDetailBean.getStoreName());
            //com.autonavi.minimap  高德地图包名
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Restricting the intent to one package makes startActivity throw when that app is
            // missing, which the catch turns into a message.
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(mapCordUri));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            new MaterialDialog.Builder(StoreDetailActivity.this)
                    .content("打开高德地图失败，请检查是否已安装")
                    .positiveText("确定")
                    .show();
        }
    }

    private void openBaiduMap() {
        // Unlike openGaoDeMap, this returns silently when the details have not arrived.
        if (mDetailBean == null) {
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        // Converts the stored coordinates from the COMMON type into the coordinate system the
        // Baidu map SDK uses before building the URI.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(mDetailBean.getLatitude(), mDetailBean.getLongitude()));
        LatLng latLng = converter.convert();

        Log.d(TAG, "openBaiduMap and gaode lat is " + mDetailBean.getLatitude() + " and lng is " + mDetailBean.getLongitude());
        Log.d(TAG, "openBaiduMap and lat is " + latLng.latitude + " and lng is " + latLng.longitude);
        // The launch is skipped when the converted latitude is exactly 0.
        if(latLng.latitude != 0) {
            try {
                Intent intent = new Intent();
                // Only data is set, so the system picks whatever activity handles the baidumap
                // scheme; if none exists, ActivityNotFoundException leads to the dialog.
                intent.setData(Uri.parse("baidumap://map/geocoder?location=" + latLng.latitude + "," + latLng.longitude));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new MaterialDialog.Builder(StoreDetailActivity.this)
                        .content("打开百度地图失败，请检查是否已安装")
                        .positiveText("确定")
                        .show();
            }
        }
    }

    private String getGdMapUri(String appName, String lat, String lon, String address) {
        StringBuilder stringBuilder = new StringBuilder();
        // Placeholders are positional: appName fills sourceApplication, lat and lon fill their own
        // fields, and dev is fixed at 0; the address argument is not placed in the string.
        stringBuilder.append(String.format("androidamap://viewReGeo?sourceApplication=%1$s&lat=%2$s&lon=%3$s&dev=0", appName, lat, lon));

        return stringBuilder.toString();
    }

    /**
     * Decides between like and unlike from the comment's like list, then sends that choice and
     * reloads page 1 on success.
     */
    private void storeThumbsUp(StoreCommentsBean comment) {
        Log.d(TAG, "storeThumbsUp and comment id is " + comment.getId());
        // Defaults to 1 (like); it turns to 0 only when the user is logged in and already appears
        // in the comment's like list.
        int thumbsUp = 1;
        if (!TextUtils.isEmpty(ShareUtils.getToken(this)) && comment.getThumbsList() != null && !comment.getThumbsList().isEmpty()) {
            //thumbsUp为1表示点赞，为0表示取消点赞
            String userId = UserInfoUtil.getUserInfo(this, ShareUtils.getToken(this)).getId();

            for (StoreCommentsBean.ThumbsListBean thumbsListBean : comment.getThumbsList()) {
                // The numeric user id is compared as text; for example a user whose id is "42"
                // matches an entry with userID 42, which makes this request an unlike.
                if (String.valueOf(thumbsListBean.getUserID()).equals(userId)) {
                    thumbsUp = 0;
                    break;
                }
            }
        }
        //点赞
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("storeID", String.valueOf(mStoreId));
        params.put("commentid", String.valueOf(comment.getId()));
        params.put("thumbsUp", String.valueOf(thumbsUp));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get("https://appv2.petcare.example" + "/api/Store/storeThumbsUp", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);

                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    ToastShow.showSuccess(StoreDetailActivity.this, "评价成功");
                    // Reloading page 1 refreshes the like counts and lists, so the next tap sees
                    // the updated state.
                    mCommentPage = 1;
                    getComments();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                    ToastShow.Show(StoreDetailActivity.this,"请求失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastShow.Show(StoreDetailActivity.this,"请求失败，请稍后重试");
            }

        });
    }

    @Override
    public void onUpButtonClick(StoreCommentsBean comment) {
        // Liking needs a stored token; without one only a login prompt is shown.
        if (TextUtils.isEmpty(ShareUtils.getToken(this))) {
            ToastShow.Show(this,"请先登录！");
        } else {
            storeThumbsUp(comment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the activity directly, so no other back handling in
        // this activity runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
