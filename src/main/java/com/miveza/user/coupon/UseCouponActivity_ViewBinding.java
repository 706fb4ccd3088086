/*
 * Binds UseCouponActivity's four views by id into its fields and sends taps on the back view to
 * onClickView through a debouncing listener; unbind clears the fields and the listener and may be
 * called only once.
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

public class UseCouponActivity_ViewBinding implements Unbinder {
  private UseCouponActivity target;

  private View viewBack;

  @UiThread
  public UseCouponActivity_ViewBinding(UseCouponActivity target) {
    // Views are looked up under the activity's window decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseCouponActivity_ViewBinding(final UseCouponActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the named type, naming
    // the field in the message.
    target.mCouponNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'mCouponNameTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mCodeImageView = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'mCodeImageView'", ImageView.class);
    target.mCouponIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_coupon_icon, "field 'mCouponIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    viewBack = view;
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
    UseCouponActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponNameTextView = null;
    target.mTitleTextView = null;
    target.mCodeImageView = null;
    target.mCouponIconImageView = null;

    // Removing the listener stops later taps from reaching the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
