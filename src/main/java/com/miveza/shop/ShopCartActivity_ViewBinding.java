/*
 * Connects ShopCartActivity's three @BindView fields to their views by id and clears them again on
 * unbind.
 */
package com.miveza.shop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miveza.main.R;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

public class ShopCartActivity_ViewBinding implements Unbinder {
    private ShopCartActivity target;

    @UiThread
    public ShopCartActivity_ViewBinding(ShopCartActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopCartActivity_ViewBinding(ShopCartActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the view is missing or has the
        // wrong type.
        target.mSubmitTextView = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mSubmitTextView'", TextView.class);
        target.mShopCartRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shop_cart, "field 'mShopCartRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ssrl_shop_cart, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopCartActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubmitTextView = null;
        target.mShopCartRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
