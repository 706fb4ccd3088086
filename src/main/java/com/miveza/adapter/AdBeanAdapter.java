/*
 * Adapter that fills each AdBean row by setting the item's resource id as the background of the
 * branb_IMG view.
 */
package com.miveza.adapter;

import android.content.Context;

import com.miveza.entity.AdBean;
import com.miveza.main.R;

import java.util.List;

public class AdBeanAdapter extends CommonAdapter<AdBean>{

	public AdBeanAdapter(Context context, List<AdBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, AdBean item,int position) {
		helper.setImageBackgroundResource(R.id.branb_IMG,item.getResourcesId());
	}
}
