/*
 * Connects CouponDetailActivity's annotated view fields and its two click targets to views under a
 * root view, and undoes that in unbind. Every lookup is required, so a missing id or a view of the
 * wrong type fails inside the constructor rather than later. Clicks on both back and use are
 * routed through DebouncingOnClickListener to the activity's onClickView.
 */
package com.miveza.user.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miveza.main.R;

public class CouponDetailActivity_ViewBinding implements Unbinder {
  private CouponDetailActivity target;

  /**
   * Kept only so that unbind can detach the listener from this view.
   */
  private View viewBack;

  private View viewUse;

  @UiThread
  public CouponDetailActivity_ViewBinding(CouponDetailActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole content
    // set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponDetailActivity_ViewBinding(final CouponDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mCopyTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_copy, "field 'mCopyTitleTextView'", TextView.class);
    target.mCouponNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'mCouponNameTextView'", TextView.class);
    target.mCouponDescTextView = Utils.findRequiredViewAsType(source, R.id.tv_coupon_desc, "field 'mCouponDescTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateTextView'", TextView.class);
    target.mCouponIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_coupon_icon, "field 'mCouponIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    viewBack = view;
    // DebouncingOnClickListener suppresses a second click arriving in quick succession, so a
    // double tap cannot start UseCouponActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use, "method 'onClickView'");
    viewUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponDetailActivity target = this.target;
    // The target is cleared before anything else, so a second call to unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mCopyTitleTextView = null;
    target.mCouponNameTextView = null;
    target.mCouponDescTextView = null;
    target.mDateTextView = null;
    target.mCouponIconImageView = null;

    // Removing the listeners drops their references to the activity held by the views.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUse.setOnClickListener(null);
    viewUse = null;
  }
}
