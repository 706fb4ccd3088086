/*
 * Binds HomeFragment's message-count ImageView from a given view tree when the binding is built,
 * and clears that field again on unbind.
 */
package com.miveza.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miveza.main.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Throws if source has no view with id msg_count or if that view is not an ImageView, so the
    // layout must contain it.
    target.mMsgCountImageView = Utils.findRequiredViewAsType(source, R.id.msg_count, "field 'mMsgCountImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target before the field makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgCountImageView = null;
  }
}
