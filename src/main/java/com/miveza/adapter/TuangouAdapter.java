/*
 * A CommonAdapter over HuodongBean items whose convert sets nothing, so no item data reaches the
 * row views.
 */
package com.miveza.adapter;

import android.content.Context;

import com.miveza.entity.HuodongBean;

import java.util.List;

public class TuangouAdapter extends CommonAdapter<HuodongBean> {

	public TuangouAdapter(Context context, List<HuodongBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}


	@Override
	public void convert(ViewHolder holder, final HuodongBean item,
			final int position) {
	}


}
