/*
 * Connects three clickable rows in the fragment's layout to the fragment's single onViewClick
 * handler, and later removes those connections. The constructor finds each view in the source
 * layout by id, keeps it in a field and gives it a debouncing click listener that passes the
 * clicked view to the target. unbind clears the target and all three listeners, and it can run
 * only once per binding.
 */
package com.miveza.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miveza.main.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View mineVipCodeView;

  private View myDepositView;

  private View myCouponView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source, so the layout must contain all
    // three ids; the text argument names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.mine_vip_code, "method 'onViewClick'");
    mineVipCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_deposit, "method 'onViewClick'");
    myDepositView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_coupon, "method 'onViewClick'");
    myCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the listeners means any second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    mineVipCodeView.setOnClickListener(null);
    mineVipCodeView = null;
    myDepositView.setOnClickListener(null);
    myDepositView = null;
    myCouponView.setOnClickListener(null);
    myCouponView = null;
  }
}
