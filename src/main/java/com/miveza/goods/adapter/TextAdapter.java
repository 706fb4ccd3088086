/*
 * Renders ClassifiedBean names as text chips, highlighting one index in white on select_bg. select
 * starts at 0, so the first chip is highlighted before any call. select(i) stores i, or resets to
 * 0 when i is already stored, then redraws and returns the new index. For example, select(3) twice
 * gives 3 and then 0.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ClassifiedBean;
import com.miveza.main.R;

import java.util.List;

public class TextAdapter extends CommonAdapter<ClassifiedBean> {
	
	public TextAdapter(Context context, List<ClassifiedBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	int select=0;
	public int select(int select){
		if(this.select==select){
			this.select=0;
		}else {
			this.select=select;
		}
		notifyDataSetChanged();
		return this.select;
	}

	@Override
	public void convert(ViewHolder helper, ClassifiedBean item,int position) {
		helper.setText(R.id.select_tv, item.getName());
		TextView ih=helper.getView(R.id.select_tv);
		// Both branches set the text color and the background, so recycled views drop their
		// previous style.
		if(select==position){
			ih.setTextColor(mContext.getResources().getColor(R.color.white));
			ih.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.select_bg));
		}else {
			ih.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.kuang_r_c_s_w_b));
			ih.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}

}
