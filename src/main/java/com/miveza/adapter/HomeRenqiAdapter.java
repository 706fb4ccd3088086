/*
 * Fills each row's MyHGridList container with four inflated item views. Clicks on those views, or
 * on the row itself, go to an optional OnAdapterItemChangeListener as (position, 0). The bound
 * HuodongBean is not read, so every row gets the same four children.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.miveza.entity.HuodongBean;
import com.miveza.main.R;

import java.util.List;

public class HomeRenqiAdapter extends CommonAdapter<HuodongBean> {
	LayoutInflater inflater = LayoutInflater.from(mContext);
	OnAdapterItemChangeListener listener;

	public void setListener(OnAdapterItemChangeListener listener) {
		this.listener = listener;
	}

	public HomeRenqiAdapter(Context context, List<HuodongBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, final HuodongBean item,
			final int position) {
		LinearLayout ll_renqi_item = (LinearLayout) holder.getConvertView()
				.findViewById(R.id.MyHGridList);
		// Clearing first stops a reused row from piling up children, which would otherwise grow
		// from 4 to 8 and so on.
		ll_renqi_item.removeAllViews();
		// Fills the row with a fixed number of item views
		for (int i = 0; i < 4; i++) {
			View view = inflater.inflate(R.layout.item_home_renqi_list, null);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks that arrive before setListener has been called are dropped.
					if (listener != null) {
						listener.adapterItemClickListener(position, 0);
					}
				}
			});
			ll_renqi_item.addView(view);
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.adapterItemClickListener(position, 0);
				}
			}
		});
	}

}
