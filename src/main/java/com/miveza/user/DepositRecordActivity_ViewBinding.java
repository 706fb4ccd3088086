/*
 * Connects DepositRecordActivity's view fields and back button to its layout. The constructors
 * look up rv_record and ssrl_record, failing if either is missing or has the wrong type. They also
 * attach a listener on iv_back that forwards clicks to onClickView. unbind clears those fields and
 * the listener, and can succeed only once.
 */
package com.miveza.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miveza.main.R;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

public class DepositRecordActivity_ViewBinding implements Unbinder {
  private DepositRecordActivity target;

  private View backView;

  @UiThread
  public DepositRecordActivity_ViewBinding(DepositRecordActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DepositRecordActivity_ViewBinding(final DepositRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mDepositRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mDepositRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ssrl_record, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onClickView.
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
    DepositRecordActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDepositRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Removing the listener drops the anonymous listener's reference to target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
