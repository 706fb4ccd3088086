/*
 * Renders plain strings as toggleable text chips, with at most one highlighted. select holds the
 * chosen index, or -1 for none. select(i) stores i, or clears to -1 if i is already chosen, then
 * redraws all rows and returns the result. For example, select(2) and then select(2) yield 2 and
 * then -1.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.main.R;

import java.util.List;

public class TextListAdapter extends CommonAdapter<String> {
	
	public TextListAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	int select=-1;
	public int select(int select){
		if(this.select==select){
			this.select=-1;
		}else {
			this.select=select;
		}
		notifyDataSetChanged();
		return this.select;
	}

	@Override
	public void convert(ViewHolder helper, String item,int position) {
		helper.setText(R.id.select_tv, item);
		TextView ih=helper.getView(R.id.select_tv);
		// An index outside the list, including -1, highlights nothing.
		if(select==position){
			ih.setTextColor(mContext.getResources().getColor(R.color.white));
			ih.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.select_bg));
		}else {
			ih.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.kuang_r_c_s_w_b));
			ih.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}

}
