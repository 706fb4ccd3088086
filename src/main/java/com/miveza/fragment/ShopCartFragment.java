/*
 * Shows the signed-in user's shopping cart from paged server responses and lets the user select
 * items, change quantities, delete items or go to checkout. onCreateView inflates and wires the
 * views only once, and every onResume reloads from page 1. All actions share mCartBeans, which the
 * adapter renders: loadData fills it, and the quantity, delete and selection handlers change it in
 * place. Every change is followed by notifyDataSetChanged and then refreshView, which recomputes
 * totals, the select-all box and the submit button from the list. mIsEditMode switches both the
 * row layout and the meaning of the submit button.
 */
package com.miveza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.CartBean;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.main.R;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ShopCartFragment extends BaseFragment {


    @BindView(R.id.tv_submit)
    TextView mSubmitTextView;

    @BindView(R.id.ssrl_shop_cart)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The inflated root is cached so that views, listeners and the adapter are created once per
     * fragment instance, even when the view is requested again.
     */
    private View mRootView;

    private TextView mEditTextView;
    private TextView cart_all_lijian, cart_all_xiaoji;
    private CheckBox cart_select_all;//全选
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;
    /**
     * Set when a push-to-load-more starts and cleared in the response callbacks, which use it to
     * reset the footer rather than the header.
     */
    private boolean mIsLoadingMore;

    @BindView(R.id.rv_shop_cart)
    RecyclerView mShopCartRecyclerView;
    private SlimAdapter mCartAdapter;
    /**
     * Read by onInject to pick the row layout and by refreshView and the submit click to choose
     * between checkout and delete.
     */
    boolean mIsEditMode = false;
    /**
     * The one list the adapter displays; handlers change it in place and then notify the adapter.
     */
    private List<CartBean> mCartBeans = new ArrayList<>();
    /**
     * 1-based page sent to the server; page 1 replaces the list on success, and higher pages
     * append to it.
     */
    private int mPage = 1;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate, bind and wire only on the first call; later calls reuse the same tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop_cart, null);
            ButterKnife.bind(this, mRootView);
            initView();
        }

        // A cached root may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reset before loading so a resume replaces the list instead of appending a later page.
        mPage = 1;
        loadData();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mEditTextView = mRootView.findViewById(R.id.tv_edit);
        cart_all_lijian = mRootView.findViewById(R.id.cart_all_lijian);
        cart_all_xiaoji = mRootView.findViewById(R.id.cart_all_xiaoji);
        cart_select_all = mRootView.findViewById(R.id.cart_select_all);
        // onInject reads mIsEditMode, so the full redraw swaps each row between its normal and
        // edit layouts, and refreshView then relabels the submit button.
        mEditTextView.setOnClickListener(v -> {
            mIsEditMode = !mIsEditMode;
            if (mIsEditMode) {
                mEditTextView.setText( "完成");
                mRootView.findViewById(R.id.all).setVisibility(View.GONE);
                mSubmitTextView.setText( "删除");
                mEditTextView.setTextColor(getResources().getColor(R.color.textcheckcolor));
            } else {
                // The checkout label is not restored here; refreshView, called below, resets it
                // from the current selection.
                mRootView.findViewById(R.id.all).setVisibility(View.VISIBLE);
                mEditTextView.setText( "编辑");
                mEditTextView.setTextColor(getResources().getColor(R.color.gray3));
            }
            mCartAdapter.notifyDataSetChanged();
            refreshView();

        });
        mSubmitTextView.setText("结算（0）");
        mSubmitTextView.setOnClickListener(v -> {
            // With nothing selected the click does nothing; otherwise it deletes in edit mode or
            // opens the order screen.
            if (!TextUtils.isEmpty(getSelectIds())){
                if (mIsEditMode){
                    deleteShopCart();
                }else {
                    Intent intent = new Intent(getActivity(), MakeOrderFromDetailActivity.class);
                    // The order screen receives type 1 and the selected ids joined by underscores,
                    // e.g. "12_15".
                    intent.putExtra("type", 1);
                    intent.putExtra("spec", getSelectIds());
                    startActivity(intent);
                }
            }

        });

        cart_select_all.setOnClickListener(v -> {
             // The box has already toggled when the click arrives, so its new state is copied to
             // every item.
             boolean select = cart_select_all.isChecked();
            for (int i = 0; i < mCartBeans.size(); i++) {
                mCartBeans.get(i).setSelect(select);
            }
            mCartAdapter.notifyDataSetChanged();
            refreshView();
        });

        mShopCartRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mShopCartRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                // Leaves a 2dp gap below each row.
                outRect.bottom = Utils.dpToPx(getResources(), 2);
            }
        });
        mCartAdapter = SlimAdapter.create().register(R.layout.item_cart_list, new SlimInjector<CartBean>() {
            @Override
            public void onInject(final CartBean data, final IViewInjector injector) {
                // The row subtotal is market price times quantity, e.g. "19.90" × 3 shows "￥
                // 59.70"; a price that is not a number makes Float.valueOf throw.
                injector.text(R.id.cart_list_goods_name_TV, data.getTitle())
                        .text(R.id.cart_list_good_num, "x " + data.getTotal())
                        .text(R.id.number, String.valueOf(data.getTotal()))
                        .text(R.id.cart_list_goods_type_TV, data.getOption_title())
                        .text(R.id.cart_list_goods_type_TV1, data.getOption_title())
                        .text(R.id.market_price_TV, data.getMarketprice())
                        .text(R.id.shop_price_TV, data.getProductprice())
                        .text(R.id.cart_shop_xiaoji, "￥ " + String.format("%.2f", Float.valueOf(data.getMarketprice()) * Integer.valueOf(data.getTotal())));

                //加载图片
                GlideApp.with(getActivity())
                        .load(AppConfig.Image_URL + StringUtil.correctImageUrl(data.getThumb()))
                        .error(R.drawable.loading_faild).into((ImageView) injector.findViewById(R.id.cart_img));

                if (data.isSelect()) {
                    injector.image(R.id.btn_select, R.drawable.is_select_true);
                } else {
                    injector.image(R.id.btn_select, R.drawable.is_select_false);
                }
                // The normal block, with price and detail link, and the edit block, with the add
                // and sub buttons, are never visible at the same time.
                if (mIsEditMode) {
                    injector.visibility(R.id.nomal, View.GONE);
                    injector.visibility(R.id.cartedit, View.VISIBLE);
                } else {
                    injector.visibility(R.id.nomal, View.VISIBLE);
                    injector.visibility(R.id.cartedit, View.GONE);
                }
                // Quantity changes go to the server first; the local count changes only when the
                // server reports success.
                injector.clicked(R.id.add, view -> addShopCartCount(data));
                injector.clicked(R.id.sub, view -> subShopCartCount(data));
                injector.clicked(R.id.nomal, view -> showGoodsDetail(data));
                // Selection is local only: the bean is flipped, then every row is redrawn and the
                // totals recomputed.
                injector.clicked(R.id.btn_select, view -> {
                    data.setSelect(!data.isSelect());
                    mCartAdapter.notifyDataSetChanged();
                    refreshView();
                });
            }
        }).enableDiff().attachTo(mShopCartRecyclerView);
        // Must follow attachTo and come before any load, so later notifyDataSetChanged calls have
        // an adapter bound to the list.
        mCartAdapter.updateData(mCartBeans);

        // Both helpers use mSwipeRefreshLayout, which is set only after ButterKnife.bind in
        // onCreateView.
        addHeaderView();
        addFooterView();

    }

    @SuppressLint("InflateParams")
    private void addHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = headerView.findViewById(R.id.pb_view);
        mHeaderTextView = headerView.findViewById(R.id.text_view);
        mHeaderTextView.setText( "下拉刷新");
        mHeaderImageView = headerView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);
        mSwipeRefreshLayout.setHeaderView(headerView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText( "正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // A pull refresh always restarts from page 1, so the success path clears the list
                // before adding.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The arrow points up (rotated 180) once releasing would trigger a refresh, and
                // down before that.
                mHeaderTextView.setText( enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void addFooterView() {
        @SuppressLint("InflateParams") View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = footerView.findViewById(R.id.footer_pb_view);
        mFooterImageView = footerView.findViewById(R.id.footer_image_view);
        mFooterTextView = footerView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText( "上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footerView);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText( "正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // Set before loadData so the callbacks know to reset the footer; the page moves
                // forward now and is rolled back if the request fails.
                mIsLoadingMore = true;
                mPage = mPage + 1;
                loadData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText( enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The footer arrow turns the opposite way from the header arrow: 0 when release
                // would load, 180 before.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * 获取数据
     */
    private void loadData() {
        String token = ShareUtils.getToken(getActivity());
        // The empty-state view is hidden at the start of each request; refreshView shows it again
        // if the list is still empty.
        mRootView.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("page", String.valueOf(mPage));
            try {
                new AsyncHttpClient().post("https://appv2.shop.example/api/Cart/myCart", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // The blocking dialog appears only for page 1 loads; load-more relies on
                        // the footer spinner.
                        if (mPage == 1) {
                            showRequestDialog("正在加载...");
                        }
                    }

                    @Override
                    public void onSuccess(final String content) {
                        // Only the gesture that started this load is reset: the refresh header
                        // first, otherwise the load-more footer.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        } else if (mIsLoadingMore) {
                            mIsLoadingMore = false;
                            mFooterImageView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setLoadMore(false);
                        }

                        final JSONObject jsonObject = JSON.parseObject(content);
                        // On code 200, page 1 clears the list before adding, so a refresh replaces
                        // it; later pages append.
                        if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                            if (mPage == 1) {
                                mCartBeans.clear();
                            }
                            // An empty data array adds nothing, so requesting past the last page
                            // leaves the list as it was.
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                                if (!jsonObject.getJSONArray("data").isEmpty()) {
                                    mCartBeans.addAll(JSON.parseArray(jsonObject.getString("data"), CartBean.class));
                                }
                            }
                            mCartAdapter.notifyDataSetChanged();
                            refreshView();
                        } else {
                            // A reply saying the user is not logged in also clears the stored user
                            // before the message is shown.
                            if (content.contains("请先登录")) {
                                ShareUtils.setUser(getActivity(), "", "");
                            }
                            ToastShow.Show(getActivity(), JsonData.getString(content, "message"));

                        }
                        // Runs after both the success and the error branch, so the page 1 dialog
                        // is always closed.
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        } else if (mIsLoadingMore) {
                            mIsLoadingMore = false;
                            // A failed load-more moves the page back, so the next push asks for
                            // the same page again.
                            mPage = mPage - 1;
                            mFooterImageView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setLoadMore(false);
                        }
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Only exceptions thrown outside the inner try reach here; those from post are caught
            // and logged above.
            closeRequestDialog();
        }
    }

    private void refreshView() {
        // Sums market price × quantity over the selected items, e.g. 10.00×2 and 5.50×1 give 25.50
        // with a count of 2.
        float allPrice = 0;
        int selectCount = 0;
        for (int i = 0; i < mCartBeans.size(); i++) {
            Log.d(TAG, "refreshView: item"+i+" is select is " +mCartBeans.get(i).isSelect());
            if (mCartBeans.get(i).isSelect()) {
                allPrice = allPrice + (Float.valueOf(mCartBeans.get(i).getMarketprice()) * Integer.valueOf(mCartBeans.get(i).getTotal()));
                selectCount++;
            }

        }

        // With an empty list, the bottom bar is replaced by the empty-state view.
        if (mCartBeans.isEmpty()) {
            mRootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            mRootView.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }

        // Checked only when every item is selected; an empty list gives 0 == 0, so the box shows
        // checked.
        cart_select_all.setChecked(selectCount == mCartBeans.size());
        // In edit mode only the label changes; the total and count text keep their last values.
        if (mIsEditMode) {
            mSubmitTextView.setText( "删除");
        } else {
            cart_all_xiaoji.setText("￥" + String.format("%.2f", allPrice));
            cart_all_lijian.setText("0");
            mSubmitTextView.setText( "结算 (" + selectCount + ")");
        }
        // The submit button is enabled only while at least one item is selected, in both modes.
        if (TextUtils.isEmpty(getSelectIds())){
            mSubmitTextView.setEnabled(false);
        }else {
            mSubmitTextView.setEnabled(true);
        }
    }

    /**
     * Joins the ids of selected items in list order with "_" and no leading separator, e.g. ids 4
     * and 9 give "4_9"; returns "" when nothing is selected.
     */
    private String getSelectIds(){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mCartBeans.size(); i++) {
            LogUtil.d(i+"="+mCartBeans.get(i).isSelect());
            if (mCartBeans.get(i).isSelect()) {
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("_");
                }
                stringBuffer.append(mCartBeans.get(i).getId());
            }
        }
        return stringBuffer.toString();
    }


    /**
     * 增加产品数量
     */
    private void addShopCartCount(CartBean data) {
        // Sends the item's id as goodsid; on code 200 the local quantity goes up by one and the
        // row and totals are refreshed.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        params.put("goodsid", String.valueOf(data.getId()));
        try {
            new AsyncHttpClient().post("https://appv2.shop.example/api/Cart/cartInc", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The dialog is shown only while mPage is 1, so after a load-more the call
                    // runs without it.
                    if (mPage == 1) {
                        showRequestDialog("正在加载...");
                    }
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(final String content) {
                    LogUtil.i(content);
                    // Any other code shows the server message and leaves the local count
                    // unchanged.
                    if (JsonData.getCode(content) == 200) {
                        data.setTotal(data.getTotal() + 1);
                        mCartAdapter.notifyDataSetChanged();
                        refreshView();
                    }else {
                        ToastShow.Show(getActivity(), JsonData.getString(content, "message"));
                    }
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    closeRequestDialog();
                    LogUtil.i("加载数据失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 减少产品数量
     */
    private void subShopCartCount(CartBean data) {
        // Same flow as addShopCartCount but against the decrement endpoint; the local quantity
        // drops by one only on code 200.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        params.put("goodsid", String.valueOf(data.getId()));
        try {
            new AsyncHttpClient().post("https://appv2.shop.example/api/Cart/cartDec", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (mPage == 1) {
                        showRequestDialog("正在加载...");
                    }
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(final String content) {
                    LogUtil.i(content);
                    if (JsonData.getCode(content) == 200) {
                        // The local count follows the server: it changes only when the request
                        // succeeds, and it is never changed before the reply.
                        data.setTotal(data.getTotal() - 1);
                        mCartAdapter.notifyDataSetChanged();
                        refreshView();
                    }else {
                        ToastShow.Show(getActivity(), JsonData.getString(content, "message"));
                    }
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    closeRequestDialog();
                    LogUtil.i("加载数据失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除产品
     */
    private void deleteShopCart() {
        // The submit click already checks this, but the check is repeated so a direct call with
        // nothing selected shows a prompt instead of sending a request.
        if (TextUtils.isEmpty(getSelectIds())){
            ToastShow.Show(getActivity(), "请选择要删除的商品");
        }else {
            RequestParams params = new RequestParams();
            params.put("token", ShareUtils.getToken(getActivity()));
            // All selected ids go in one request, underscore-joined as built by getSelectIds.
            params.put("goodsid", getSelectIds());
            try {
                new AsyncHttpClient().post("https://appv2.shop.example/api/Cart/deleteCart", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if (mPage == 1) {
                            showRequestDialog("正在加载...");
                        }
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(final String content) {
                        LogUtil.i(content);
                        if (JsonData.getCode(content) == 200) {
                            // Selected items are gathered first and removed afterwards, because
                            // removing from mCartBeans while looping over it would throw
                            // ConcurrentModificationException.
                            List<CartBean> tempList = new ArrayList<>();
                            for(CartBean cartBean: mCartBeans){
                                if (cartBean.isSelect()){
                                    tempList.add(cartBean);
                                }
                            }
                            // Only items still selected when the reply arrives are removed; the
                            // server result is not compared with the list.
                            mCartBeans.removeAll(tempList);
                            mCartAdapter.notifyDataSetChanged();
                            refreshView();
                        }else {
                            ToastShow.Show(getActivity(), JsonData.getString(content, "message"));
                        }
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a minimal goods object for the detail screen: the id is parsed from the cart item's
     * goodsid (a non-numeric value throws), prices are left empty and the thumbnail is copied.
     */
    private void showGoodsDetail(CartBean cartBean) {
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setId(Integer.valueOf(cartBean.getGoodsid()));
        goodsBean.setMarketprice("");
        goodsBean.setProductprice("");
        goodsBean.setThumb(cartBean.getThumb());
        Intent goodDeatilIntent = new Intent(getActivity(), GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the object as a Serializable under the key "goods".
        bundle.putSerializable("goods", goodsBean);
        goodDeatilIntent.putExtras(bundle);
        startActivity(goodDeatilIntent);
    }
}
