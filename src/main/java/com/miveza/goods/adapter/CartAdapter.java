/*
 * Binds each CartBean to a cart row and reports user actions, by row position, to a single
 * OnAdapterItemChangeListener. Taps on add, sub and the "nomal" view go through
 * adapterItemClickListener with ADD, SUB or DETAIL. A checkbox change first updates the bean's
 * selection, then calls adapterItemChangeListener. setEdit switches every row between the "nomal"
 * and "cartedit" views by rebinding the list.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CartBean;
import com.miveza.main.R;

import java.util.List;

public class CartAdapter extends CommonAdapter<CartBean> {
	/**
	 * Action codes passed as the second argument of adapterItemClickListener, so the listener can
	 * tell which control was tapped.
	 */
	public static final int DETAIL = 1002;
	public static final int ADD = 1003;
	public static final int SUB = 1004;
	public static final int DELETE = 1005;
	OnAdapterItemChangeListener changeListener;
	int w, h;
	boolean isEdit = false;

	public CartAdapter(Context context, List<CartBean> datas, int layoutId) {
		super(context, datas, layoutId);
		// w and h both get half the screen width minus 10 dp in pixels; at 1080 px wide, if dip2px
		// returns 30, both are 540 - 30 = 510.
		w = h = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 10);
	}

	/**
	 * Keeps one listener; a later call replaces it, and null silences the callbacks, since each
	 * one checks for null.
	 */
	public void Addlistner(OnAdapterItemChangeListener listener) {
		this.changeListener = listener;
	}

	/**
	 * Rebinds all rows so each one swaps its "nomal" and "cartedit" views to the new mode.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, final CartBean item,
			final int position) {
		helper.setText(R.id.cart_list_goods_name_TV, item.getTitle());
		helper.setText(R.id.cart_list_good_num, "x " + item.getTotal());
		helper.setText(R.id.number, String.valueOf(item.getTotal()));
		helper.setText(R.id.cart_list_goods_type_TV, item.getOption_title());
		helper.setText(R.id.cart_list_goods_type_TV1, item.getOption_title());
		helper.setText(R.id.market_price_TV, item.getMarketprice());
		helper.setText(R.id.shop_price_TV, item.getProductprice());
		helper.setText(R.id.cart_shop_xiaoji, "￥ " + item.getFloatMarketprice());
		helper.setImageBigUrl(R.id.cart_img, item.getThumb());
		CheckBox checkBox = (CheckBox) helper.getView(R.id.cart_goods_select);
		if (isEdit) {
			helper.getView(R.id.nomal).setVisibility(View.GONE);
			helper.getView(R.id.cartedit).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.cartedit).setVisibility(View.GONE);
			helper.getView(R.id.nomal).setVisibility(View.VISIBLE);
		}
		helper.getView(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (changeListener != null) {
					changeListener.adapterItemClickListener(position,
							CartAdapter.ADD);
				}
			}
		});
		helper.getView(R.id.sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String st = String.valueOf(item.getTotal());
				// SUB is reported only when the quantity is above 1, so this row never asks to
				// drop an item to 0.
				if (st.length() > 0 && Integer.parseInt(st) > 1) {
					if (changeListener != null) {
						changeListener.adapterItemClickListener(position,
								CartAdapter.SUB);
					}
				}
			}
		});
		// Detach first: on a recycled row, setChecked would otherwise fire the previous item's
		// listener and change that item's selection.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(item.Isselect());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The bean is updated before the callback, so the listener sees the new selection
				// when it recounts.
				item.select(isChecked);
				if (changeListener != null) {
					changeListener.adapterItemChangeListener(position);
				}
			}
		});
		helper.getView(R.id.nomal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (changeListener != null) {
					changeListener.adapterItemClickListener(position,
							CartAdapter.DETAIL);
				}
			}
		});
	}
}
