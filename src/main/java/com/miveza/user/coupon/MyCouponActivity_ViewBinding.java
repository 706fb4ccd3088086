/*
 * Connects MyCouponActivity to its layout. The constructor looks up the list and refresh layout by
 * id and stores them in the activity's fields. It also sends taps on the back and invalid-coupon
 * views to onClickView through debouncing listeners, and unbind undoes all of it.
 */
package com.miveza.user.coupon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miveza.main.R;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

public class MyCouponActivity_ViewBinding implements Unbinder {
  private MyCouponActivity target;

  private View viewBack;

  private View viewInvalidCoupon;

  @UiThread
  public MyCouponActivity_ViewBinding(MyCouponActivity target) {
    // With no explicit root, views are searched under the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCouponActivity_ViewBinding(final MyCouponActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type, naming the field in
    // the message.
    target.mCouponRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'mCouponRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ssrl_coupon, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invalid_coupon, "method 'onClickView'");
    viewInvalidCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponActivity target = this.target;
    // Clearing target first makes any second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Listeners are removed and stored views dropped so nothing here still refers to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInvalidCoupon.setOnClickListener(null);
    viewInvalidCoupon = null;
  }
}
