/*
 * Shows the signed-in user's shopping cart as a paged, pull-to-refresh list where the user can
 * select lines, change quantities, delete the selected lines or go on to checkout. onResume and a
 * pull-refresh reset mPage to 1 and call loadData, and a push at the bottom calls it for the next
 * page. loadData posts the token and page number and, on a 200 code, replaces the list (page 1) or
 * appends to it (later pages) before redrawing. mCartBeans is the shared state: the adapter
 * renders it, refreshView sums its selected lines into the total and submit count, and
 * getSelectIds joins their ids for checkout or deletion. mIsEditMode switches the rows between
 * their two layouts and makes the submit button delete instead of check out.
 */
package com.miveza.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.CartBean;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ShopCartActivity extends BaseActivity {

    private static final String TAG = ShopCartActivity.class.getSimpleName();
    /**
     * When true, the row binder shows each row's edit container and the submit button deletes.
     * refreshView then leaves the total and the submit label untouched.
     */
    boolean mIsEditMode = false;
    private TextView edit;
    private CheckBox cart_select_all;
    private TextView cart_all_xiaoji;
    private TextView cart_all_lijian;
    /**
     * Set by onLoadMore so the response handlers know to reset the footer, and on failure to roll
     * mPage back.
     */
    private boolean mIsLoadingMore;
    private ImageView mHeaderImageView;
    private ImageView mFooterImageView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;

    @BindView(R.id.tv_submit)
    TextView mSubmitTextView;

    @BindView(R.id.rv_shop_cart)
    RecyclerView mShopCartRecyclerView;
    private SlimAdapter mCartAdapter;
    /**
     * Handed to the adapter once in initView. Later code changes this same list in place and then
     * calls notifyDataSetChanged, rather than assigning a new list.
     */
    private List<CartBean> mCartBeans = new ArrayList<>();

    @BindView(R.id.ssrl_shop_cart)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page sent to the server. It is reset to 1 by onResume and pull-refresh, incremented
     * by load-more and decremented again when a load-more fails. A successful page 1 clears the
     * list first.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_cart);

        // Must run before initView, which uses mSubmitTextView, mShopCartRecyclerView and
        // mSwipeRefreshLayout, the fields bound here.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the activity returns to the foreground, e.g. back
        // from the order or goods-detail screen, so the list matches the server.
        mPage = 1;
        loadData();
    }

    private void initView() {
        edit = findViewById(R.id.tv_edit);
        cart_all_lijian = findViewById(R.id.cart_all_lijian);
        cart_all_xiaoji = findViewById(R.id.cart_all_xiaoji);
        cart_select_all = findViewById(R.id.cart_select_all);

        findViewById(R.id.back).setVisibility(View.VISIBLE);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Toggles edit mode. Leaving it calls refreshView to restore the total and the count label
        // that edit mode replaced. notifyDataSetChanged rebinds every row so each one swaps
        // between its normal and edit containers.
        edit.setOnClickListener(v -> {
            mIsEditMode = !mIsEditMode;
            if (mIsEditMode) {
                edit.setText("完成");
                findViewById(R.id.all).setVisibility(View.GONE);
                mSubmitTextView.setText("删除");
                edit.setTextColor(getResources().getColor(R.color.textcheckcolor));
            } else {
                findViewById(R.id.all).setVisibility(View.VISIBLE);
                refreshView();
                edit.setText("编辑");
                edit.setTextColor(getResources().getColor(R.color.gray3));
            }
            mCartAdapter.notifyDataSetChanged();
        });
        mSubmitTextView.setText("结算（0）");
        // Does nothing while no line is selected. In edit mode it deletes the selection; otherwise
        // it opens the order screen with type 1 and the selected ids joined by underscores.
        mSubmitTextView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(getSelectIds())) {
                if (mIsEditMode) {
                    deleteShopCart();
                } else {
                    Intent intent = new Intent(this, MakeOrderFromDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("spec", getSelectIds());
                    startActivity(intent);
                }
            }
        });

        // Applies the checkbox state to every line. In normal mode, checking recomputes the total
        // through refreshView, while unchecking writes a zero total and a zero count directly. In
        // edit mode the delete label is restored and refreshView updates the select-all state and
        // button enablement.
        cart_select_all.setOnClickListener(v -> {
            boolean isSelectAll = cart_select_all.isChecked();
            for (int i = 0; i < mCartBeans.size(); i++) {
                mCartBeans.get(i).setSelect(isSelectAll);
            }
            if (!mIsEditMode) {
                if (isSelectAll) {
                    mSubmitTextView.setText("结算（" + mCartBeans.size() + "）");
                    refreshView();
                }
                else {
                    cart_all_xiaoji.setText("￥ 0.0");
                    mSubmitTextView.setText("结算（0）");
                }
            }else {
                mSubmitTextView.setText("删除");
                refreshView();
            }
            mCartAdapter.notifyDataSetChanged();
        });
        mShopCartRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // Binds one cart line. The row subtotal is marketprice parsed as a float times total; e.g.
        // "12.5" with 3 gives "￥ 37.5".
        mCartAdapter = SlimAdapter.create().register(R.layout.item_cart_list, (CartBean data, final IViewInjector injector) -> {
            injector.text(R.id.cart_list_goods_name_TV, data.getTitle())
                    .text(R.id.cart_list_good_num, "x " + data.getTotal())
                    .text(R.id.number, String.valueOf(data.getTotal()))
                    .text(R.id.cart_list_goods_type_TV, data.getOption_title())
                    .text(R.id.cart_list_goods_type_TV1, data.getOption_title())
                    .text(R.id.market_price_TV, data.getMarketprice())
                    .text(R.id.shop_price_TV, data.getProductprice())
                    .text(R.id.cart_shop_xiaoji, "￥ " + Float.valueOf(data.getMarketprice()) * Integer.valueOf(data.getTotal()));
            GlideApp.with(this)
                    .load(AppConfig.Image_URL + StringUtil.correctImageUrl(data.getThumb()))
                    .error(R.drawable.loading_faild)
                    .into((ImageView) injector.findViewById(R.id.cart_img));
            // The select icon mirrors the line's isSelect flag, which the rest of the screen reads
            // through refreshView and getSelectIds.
            if (data.isSelect()) {
                injector.image(R.id.btn_select, R.drawable.is_select_true);
            } else {
                injector.image(R.id.btn_select, R.drawable.is_select_false);
            }
            // Edit mode hides the normal container and shows the edit container for every row,
            // because the whole list is rebound on each toggle.
            if (mIsEditMode) {
                injector.visibility(R.id.nomal, View.GONE)
                        .visibility(R.id.cartedit, View.VISIBLE);
            } else {
                injector.visibility(R.id.nomal, View.VISIBLE)
                        .visibility(R.id.cartedit, View.GONE);
            }
            // add and sub call the server and change the local total only on a 200 reply. Tapping
            // the normal area opens goods detail. The select button flips this line, rebinds the
            // list and lets refreshView recompute the total, the count and the select-all box.
            injector.clicked(R.id.add, v -> addShopCartCount(data))
                    .clicked(R.id.sub, v -> subShopCartCount(data))
                    .clicked(R.id.nomal, v -> showGoodsDetail(data))
                    .clicked(R.id.btn_select, v -> {
                        data.setSelect(!data.isSelect());
                        mCartAdapter.notifyDataSetChanged();
                        refreshView();
                    });
        }).enableDiff().attachTo(mShopCartRecyclerView);
        // Attaches mCartBeans itself, so later in-place changes plus notifyDataSetChanged update
        // the rows.
        mCartAdapter.updateData(mCartBeans);

        addHeaderView();
        addFooterView();
    }

    /**
     * Hides the bottom bar and shows the empty placeholder when the list is null or empty, and
     * does the reverse otherwise.
     */
    private void showResult() {
        if (mCartBeans == null || mCartBeans.size() == 0) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs the pull-to-refresh header. onPullEnable rotates the arrow 180 degrees once
     * releasing would refresh, and onRefresh swaps the arrow for a spinner and reloads from page
     * 1.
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
        // Opaque white in ARGB.
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);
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
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }

        });
    }

    /**
     * Installs the load-more footer. onLoadMore raises mIsLoadingMore and increments mPage before
     * loadData, so the request asks for the next page.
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
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // Rotations are the reverse of the header's: 0 degrees when releasing would load,
                // 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    private void loadData() {
        final String token = ShareUtils.getToken(this);
        // The placeholder is hidden during the request; after a successful reply showResult
        // decides whether it comes back.
        findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("page", String.valueOf(mPage));
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://api.petshop.example/api/Cart/myCart", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // The blocking dialog appears only for the first page; load-more relies on
                        // the footer spinner instead.
                        if (mPage == 1) {
                            showRequestDialog("正在加载...");
                        }
                    }


                    @Override
                    public void onSuccess(String response) {

                        // Resets whichever indicator started this request, the header spinner for
                        // a refresh or the footer for a load-more.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        } else if (mIsLoadingMore) {
                            mIsLoadingMore = false;
                            mFooterImageView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setLoadMore(false);
                        }
                        JSONObject jsonObject = JSON.parseObject(response);

                        if (jsonObject != null && jsonObject.getInteger("code") == 200) {

                            // Page 1 replaces the list and later pages append to it; e.g. 10 lines
                            // on page 1 followed by a load-more adds page 2's lines after them.
                            if (mPage == 1) {
                                mCartBeans.clear();
                            }
                            // The data field must be both a non-empty string and a non-empty array
                            // before it is parsed into cart lines.
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))
                                    && !jsonObject.getJSONArray("data").isEmpty()) {
                                List<CartBean> bankBeans = JSON.parseArray(jsonObject.getString("data"), CartBean.class);
                                mCartBeans.addAll(bankBeans);
                            }

                            mCartAdapter.notifyDataSetChanged();
                            showResult();
                            // Recomputes the total, the count and the select-all box for the new
                            // contents.
                            refreshView();

                        } else {
                            // A reply asking the user to log in first also clears the stored user
                            // before the server message is shown.
                            if (response.contains("请先登录")) {
                                ShareUtils.setUser(ShopCartActivity.this, "", "");
                            }
                            ToastShow.Show(ShopCartActivity.this,
                                    JsonData.getString(response, "message"));
                        }
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        } else if (mIsLoadingMore) {
                            mIsLoadingMore = false;
                            // A failed load-more rolls the page back, so the next push requests
                            // the same page again.
                            mPage--;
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
            closeRequestDialog();
        }
    }

    /**
     * 刷新 下面总价和 结算数
     */
    private void refreshView() {
        // Sums marketprice times total over the selected lines. E.g. a selected line (9.5, 2) and
        // an unselected line (3, 1) give "￥19.0" and a count of 1. Select-all is checked when
        // every line is selected, so an empty list (0 == 0) checks it. The submit button is
        // enabled only while at least one line is selected.
        float price = 0f;
        int selectSize = 0;

        for (int i = 0; i < mCartBeans.size(); i++) {
            Log.d(TAG, "refreshView: item" + i + " is select is " + mCartBeans.get(i).isSelect());
            if (mCartBeans.get(i).isSelect()) {
                price += Float.valueOf(mCartBeans.get(i).getMarketprice()) * Integer.valueOf(mCartBeans.get(i).getTotal());
                selectSize++;
            }
        }
        if (!mIsEditMode) {
            cart_all_xiaoji.setText("￥" + price);
            cart_all_lijian.setText("0");
            mSubmitTextView.setText("结算 (" + selectSize + ")");
        }
        cart_select_all.setChecked(selectSize == mCartBeans.size());

        if (TextUtils.isEmpty(getSelectIds())) {
            mSubmitTextView.setEnabled(false);
        } else {
            mSubmitTextView.setEnabled(true);
        }
    }

    /**
     * 获取选中的id
     *
     * @return 选中的id
     */
    private String getSelectIds() {
        // Joins the ids of the selected lines with underscores in list order; e.g. selected ids 12
        // and 40 give "12_40", and no selection gives an empty string.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < mCartBeans.size(); i++) {
            LogUtil.d(i + "=" + mCartBeans.get(i).isSelect());
            if (mCartBeans.get(i).isSelect()) {
                if (ids.length() != 0) {
                    ids.append("_");
                }
                ids.append(mCartBeans.get(i).getId());
            }
        }

        return ids.toString();
    }

    /**
     * 购物车商品+1
     * @param data CartBean
     */
    private void addShopCartCount(CartBean data) {
        // Sends the cart line's own id (getId, not getGoodsid) as goodsid. The local total rises
        // by one only after a 200 code, followed by a redraw and a new total.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(this));
        params.put("goodsid", String.valueOf(data.getId()));
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://api.petshop.example/api/Cart/cartInc", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The dialog depends on the list's current page, not on this request.
                    if (mPage == 1) {
                        showRequestDialog("正在加载...");
                    }
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.i(response);
                    if (JsonData.getCode(response) == 200) {
                        data.setTotal(data.getTotal()+1);
                        mCartAdapter.notifyDataSetChanged();
                        showResult();
                        refreshView();
                    } else {
                        ToastShow.Show(ShopCartActivity.this,
                                JsonData.getString(response, "message"));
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
     * 购物车 商品-1
     * @param data CartBean
     */
    private void subShopCartCount(CartBean data) {
        // Mirrors addShopCartCount: the same parameters, and the local total drops by one only
        // after a 200 code.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(this));
        params.put("goodsid", String.valueOf(data.getId()));
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://api.petshop.example/api/Cart/cartDec", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (mPage == 1) {
                        showRequestDialog("正在加载...");
                    }
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.i(response);
                    if (JsonData.getCode(response) == 200) {
                        data.setTotal(data.getTotal()-1);
                        mCartAdapter.notifyDataSetChanged();
                        showResult();
                        refreshView();
                    } else {
                        ToastShow.Show(ShopCartActivity.this,
                                JsonData.getString(response, "message"));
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
     * 点击 删除按钮
     */
    private void deleteShopCart(){
        // Deletes every selected line in one request, passing the underscore-joined ids as
        // goodsid. Nothing is sent when no line is selected.
        if (TextUtils.isEmpty(getSelectIds())) {
            ToastShow.Show(this, "请选择要删除的商品");
        } else {
            RequestParams params = new RequestParams();
            params.put("token", ShareUtils.getToken(this));
            params.put("goodsid", getSelectIds());
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://api.petshop.example/api/Cart/deleteCart", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if (mPage == 1) {
                            showRequestDialog("正在加载...");
                        }
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(response);
                        if (JsonData.getCode(response) == 200) {
                            // Removes the selected lines through the iterator; calling remove on
                            // the list inside a for-each would throw
                            // ConcurrentModificationException.
                            Iterator<CartBean> iterator = mCartBeans.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().isSelect()) {
                                    iterator.remove();
                                }
                            }
                            mCartAdapter.notifyDataSetChanged();
                            // Shows the empty placeholder if the deletion emptied the cart.
                            showResult();
                        } else {
                            ToastShow.Show(ShopCartActivity.this,
                                    JsonData.getString(response, "message"));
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
     * Builds a minimal GoodsBean, with the goods id parsed from getGoodsid (which must hold a
     * numeric string), empty prices and the thumbnail. It is passed to the detail screen as the
     * Serializable extra "goods".
     */
    private void showGoodsDetail(CartBean data) {
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setId(Integer.valueOf(data.getGoodsid()));
        goodsBean.setMarketprice("");
        goodsBean.setProductprice("");
        goodsBean.setThumb(data.getThumb());

        Intent intent = new Intent(this, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goodsBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
