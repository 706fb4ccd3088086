/*
 * Binds MyDepositActivity's list and refresh layout fields and its two click handlers from a root
 * view, and unbind detaches them again.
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

public class MyDepositActivity_ViewBinding implements Unbinder {
    private MyDepositActivity target;

    private View viewBack;
    private View viewDepositRecord;

    @UiThread
    public MyDepositActivity_ViewBinding(MyDepositActivity target) {
        // Uses the window's decor view as the root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyDepositActivity_ViewBinding(final MyDepositActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws an IllegalStateException that includes
        // the quoted description.
        target.mDepositRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_deposit, "field 'mDepositRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ssrl_deposit, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
        // The view is kept so unbind can detach its listener.
        viewBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deposit_record, "method 'onClickView'");
        viewDepositRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyDepositActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of clearing bindings twice.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.mDepositRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDepositRecord.setOnClickListener(null);
        viewDepositRecord = null;
    }
}
