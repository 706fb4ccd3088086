/*
 * Binds the views of a MakeOrderFromDetailActivity layout into the activity's fields and routes
 * clicks on eight views to its onClickView method. The constructor looks up each required view by
 * resource id inside a source view, casts it to the field's type, and attaches a debouncing click
 * listener where a click is handled, keeping its own reference to every clickable view. unbind
 * reverses this: it nulls the activity's fields, detaches every listener and drops the saved
 * views, and it may succeed only once per binding. Both are annotated to run on the UI thread.
 */
package com.miveza.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miveza.main.R;

public class MakeOrderFromDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set in the constructor and cleared first thing in unbind, so a null
   * value marks a binding that has already been released.
   */
  private MakeOrderFromDetailActivity target;

  /**
   * One saved view per listener attached in the constructor, kept so unbind can detach each
   * listener; most of these views have no field on the activity.
   */
  private View addressClickView;
  private View payClickView;
  private View backClickView;
  private View wechatPayTypeClickView;
  private View alipayPayTypeClickView;
  private View commissionPayTypeClickView;
  private View balancePayTypeClickView;
  private View receiveTypeClickView;

  /**
   * Binds against the window's decor view, so lookups search the whole window; the activity's
   * content view must already be set, or the required lookups below fail.
   */
  @UiThread
  public MakeOrderFromDetailActivity_ViewBinding(MakeOrderFromDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderFromDetailActivity_ViewBinding(final MakeOrderFromDetailActivity target, View source) {
    this.target = target;

    View view;
    // The address layout is both a bound field and a click target, so one lookup serves both, and
    // the description names both uses so a failed lookup's error points at either.
    view = Utils.findRequiredView(source, R.id.ll_address, "field 'mAddressLayout' and method 'onClickView'");
    target.mAddressLayout = Utils.castView(view, R.id.ll_address, "field 'mAddressLayout'", LinearLayout.class);
    addressClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one's handling has been
    // posted back, so a rapid double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every click target forwards to the same onClickView with the clicked view, so the
        // activity tells them apart by the view's id.
        target.onClickView(clickedView);
      }
    });
    // Display-only views are found and cast in one step; a view whose id exists but whose class
    // differs from the field's type fails here, at bind time, not at first use.
    target.mReceiveAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_receive_address, "field 'mReceiveAddressLayout'", LinearLayout.class);
    target.mNoAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_address, "field 'mNoAddressTextView'", TextView.class);
    target.mReceiverNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name, "field 'mReceiverNameTextView'", TextView.class);
    target.mReceiverPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_receiver_phone, "field 'mReceiverPhoneTextView'", TextView.class);
    target.mReceiverDetailAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_receiver_detail_address, "field 'mReceiverDetailAddressTextView'", TextView.class);
    target.mBottomAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_bottom_address, "field 'mBottomAddressTextView'", TextView.class);
    target.mOrderGoodsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_order_goods, "field 'mOrderGoodsRecyclerView'", RecyclerView.class);
    target.mActualTotalTextView = Utils.findRequiredViewAsType(source, R.id.tv_actual_total_price, "field 'mActualTotalTextView'", TextView.class);
    target.mFreightTextView = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'mFreightTextView'", TextView.class);
    target.mTotalGoodsPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mTotalGoodsPriceTextView'", TextView.class);
    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mBalanceTextView'", TextView.class);
    target.mCommissionTextView = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'mCommissionTextView'", TextView.class);
    target.mRemarkEditText = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mRemarkEditText'", EditText.class);
    target.mWeChatPayCheckBox = Utils.findRequiredViewAsType(source, R.id.ck_pay_type_wechat, "field 'mWeChatPayCheckBox'", CheckBox.class);
    target.mAliPayCheckBox = Utils.findRequiredViewAsType(source, R.id.ck_pay_type_alipay, "field 'mAliPayCheckBox'", CheckBox.class);
    target.mCommissionPayCheckBox = Utils.findRequiredViewAsType(source, R.id.ck_pay_type_commission, "field 'mCommissionPayCheckBox'", CheckBox.class);
    target.mBalancePayCheckBox = Utils.findRequiredViewAsType(source, R.id.ck_pay_type_balance, "field 'mBalancePayCheckBox'", CheckBox.class);
    target.mReceiveTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_receive_type, "field 'mReceiveTypeTextView'", TextView.class);
    target.mDiscountPromptLayout = Utils.findRequiredViewAsType(source, R.id.rl_discount_prompt, "field 'mDiscountPromptLayout'", RelativeLayout.class);
    target.mDiscountPromptTextView = Utils.findRequiredViewAsType(source, R.id.tv_discount_prompt, "field 'mDiscountPromptTextView'", TextView.class);
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.tv_make_discount, "field 'mDiscountTextView'", TextView.class);
    // From here on, views are bound only for clicks: the activity holds no field for them, so the
    // saved View is the binding's only reference to each.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClickView'");
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    // The payment rows, not the checkboxes bound above, receive these clicks; any change to a
    // checkbox's state is left to onClickView.
    view = Utils.findRequiredView(source, R.id.ll_pay_type_wechat, "method 'onClickView'");
    wechatPayTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_type_alipay, "method 'onClickView'");
    alipayPayTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_type_commission, "method 'onClickView'");
    commissionPayTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_type_balance, "method 'onClickView'");
    balancePayTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_receive_type, "method 'onClickView'");
    receiveTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this version so the fields and
   * listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local and then nulling it makes a second unbind throw
    // IllegalStateException, while the local keeps the activity reachable for the rest of this
    // method.
    MakeOrderFromDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references into the view hierarchy; activity code
    // touching them after unbind gets null.
    target.mAddressLayout = null;
    target.mReceiveAddressLayout = null;
    target.mNoAddressTextView = null;
    target.mReceiverNameTextView = null;
    target.mReceiverPhoneTextView = null;
    target.mReceiverDetailAddressTextView = null;
    target.mBottomAddressTextView = null;
    target.mOrderGoodsRecyclerView = null;
    target.mActualTotalTextView = null;
    target.mFreightTextView = null;
    target.mTotalGoodsPriceTextView = null;
    target.mBalanceTextView = null;
    target.mCommissionTextView = null;
    target.mRemarkEditText = null;
    target.mWeChatPayCheckBox = null;
    target.mAliPayCheckBox = null;
    target.mCommissionPayCheckBox = null;
    target.mBalancePayCheckBox = null;
    target.mReceiveTypeTextView = null;
    target.mDiscountPromptLayout = null;
    target.mDiscountPromptTextView = null;
    target.mDiscountTextView = null;

    // Each listener's anonymous class captures the activity, so it is detached before the view
    // reference is dropped; otherwise the views would keep the activity reachable.
    addressClickView.setOnClickListener(null);
    addressClickView = null;
    payClickView.setOnClickListener(null);
    payClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    wechatPayTypeClickView.setOnClickListener(null);
    wechatPayTypeClickView = null;
    alipayPayTypeClickView.setOnClickListener(null);
    alipayPayTypeClickView = null;
    commissionPayTypeClickView.setOnClickListener(null);
    commissionPayTypeClickView = null;
    balancePayTypeClickView.setOnClickListener(null);
    balancePayTypeClickView = null;
    receiveTypeClickView.setOnClickListener(null);
    receiveTypeClickView = null;
  }
}
