/*
 * Finds three views in a shop-cart layout and stores them in a fragment's fields when constructed,
 * then nulls those fields on unbind, so each binding instance serves a single bind/unbind cycle.
 */
package com.miveza.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miveza.main.R;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

public class ShopCartFragment_ViewBinding implements Unbinder {
  private ShopCartFragment target;

  @UiThread
  public ShopCartFragment_ViewBinding(ShopCartFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the result; the quoted field name goes into the
    // exception thrown when the view is absent or of another type.
    target.mSubmitTextView = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mSubmitTextView'", TextView.class);
    target.mShopCartRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shop_cart, "field 'mShopCartRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ssrl_shop_cart, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopCartFragment target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding views after its layout is torn down.
    target.mSubmitTextView = null;
    target.mShopCartRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
