/*
 * Connects MyVipCodeActivity's annotated fields to views found by id and routes back-button clicks
 * to its onViewClick; unbind reverses both. Each view must exist with the right type, or
 * construction throws.
 */
package com.miveza.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetor.utils.XCRoundRectImageView;
import com.miveza.main.R;

public class MyVipCodeActivity_ViewBinding implements Unbinder {
  private MyVipCodeActivity target;

  private View backView;

  @UiThread
  public MyVipCodeActivity_ViewBinding(MyVipCodeActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVipCodeActivity_ViewBinding(final MyVipCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class.
    target.mMyVipCodeImageView = Utils.findRequiredViewAsType(source, R.id.iv_my_vip_code, "field 'mMyVipCodeImageView'", ImageView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarImageView'", XCRoundRectImageView.class);
    target.mNickNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickNameTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mLevelTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhoneTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    // Kept so unbind can remove the listener.
    backView = view;
    // Debouncing drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVipCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of running twice.
    this.target = null;

    target.mMyVipCodeImageView = null;
    target.mAvatarImageView = null;
    target.mNickNameTextView = null;
    target.mLevelTextView = null;
    target.mPhoneTextView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
