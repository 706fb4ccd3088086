/*
 * Shows a two-column grid of goods handed over through the launching Intent, and opens the detail
 * screen for a tapped item. onCreate sets the layout and then calls initData, which parses the
 * JSON array under the products key into mGoodsBeans and applies an optional title. It then calls
 * initView, which builds the grid over that same list. The adapter reports a tapped position, and
 * clickProductItem uses it to index mGoodsBeans, so the list and the adapter must stay in step.
 */
package com.miveza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miveza.adapter.home.HomeNewProductAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;

import java.util.ArrayList;

public class ProductListActivity extends BaseActivity {

    private static final String TAG = ProductListActivity.class.getSimpleName();
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_PRODUCTS = "products";

    private ArrayList<GoodsBean> mGoodsBeans;
    private HomeNewProductAdapter mProductAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initData();
        initView();
    }

    /**
     * Must run before initView, which reads mGoodsBeans. The list starts empty, so with no extras
     * at all the grid is hidden instead of being built over nothing.
     */
    private void initData() {
        mGoodsBeans = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String products = bundle.getString(BUNDLE_KEY_PRODUCTS);
            mGoodsBeans.addAll(JSON.parseArray(products, GoodsBean.class));

            // An empty or absent title leaves tv_title with whatever text the layout already gives
            // it.
            if (!TextUtils.isEmpty(bundle.getString(BUNDLE_KEY_TITLE))) {
                TextView textView = findViewById(R.id.tv_title);
                textView.setText(bundle.getString(BUNDLE_KEY_TITLE));
            }
        }

    }

    /**
     * The grid is shown only when initData found at least one product. With an empty list the
     * RecyclerView is set to GONE and no adapter is attached.
     */
    private void initView() {
        RecyclerView recyclerView_product_list = findViewById(R.id.rv_record);
        if (!mGoodsBeans.isEmpty()) {
            recyclerView_product_list.setVisibility(View.VISIBLE);
            mProductAdapter = new HomeNewProductAdapter(this, mGoodsBeans, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickProductItem(position);
                }
            });
            // Two columns laid out vertically. The override reports vertical scrolling as always
            // possible.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL
                    , false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            recyclerView_product_list.setLayoutManager(gridLayoutManager);
            recyclerView_product_list.setAdapter(mProductAdapter);
        } else {
            recyclerView_product_list.setVisibility(View.GONE);
        }
    }

    private void clickProductItem(int position) {
        // position indexes mGoodsBeans directly, because that is the list the adapter was built
        // on.
        GoodsBean goodsBean = mGoodsBeans.get(position);
        Log.d(TAG, "clickProductItem and goods id is " + goodsBean.getId());
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The detail page only needs the id
        GoodsBean cartBean = new GoodsBean();
        cartBean.setId(goodsBean.getId());
        Bundle bundle = new Bundle();
        // The detail screen receives the bean as a Serializable under the key goods.
        bundle.putSerializable("goods", cartBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadData() {
    }
}
