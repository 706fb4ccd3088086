/*
 * Shows a row of selectable name labels. The single selected position is drawn in white on the
 * select background, and the rest in gray on a bordered background.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.PinpaiBean;
import com.miveza.main.R;

import java.util.List;

public class PingpaiTextAdapter extends  CommonAdapter<PinpaiBean>{

	int select=0;
	public PingpaiTextAdapter(Context context, List<PinpaiBean> mDatas, int itemLayoutResId) {
		super(context, mDatas, itemLayoutResId);
	}
	/**
	 * Toggles the selection and returns the new index. Choosing the current index falls back to 0,
	 * so position 0 is the default; for example, from 2, select(2) gives 0 and select(3) gives 3.
	 * Then all rows are redrawn.
	 */
	public int select(int select){
		if(this.select==select)
		this.select=0;
		else
			this.select=select;
		this.notifyDataSetChanged();
		return this.select;
	}

	@Override
	public void convert(ViewHolder helper, PinpaiBean item, int position) {
		helper.setText(R.id.select_tv, item.getName());
		TextView tv = (TextView) helper.getView(R.id.select_tv);
		if(select==position){
			tv.setTextColor(mContext.getResources().getColor(
					R.color.white));
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.select_bg));
		}
		else{
		
		tv.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.kuang_r_c_s_w_b));
		tv.setTextColor(mContext.getResources().getColor(
				R.color.gray));
		}
	}

}
