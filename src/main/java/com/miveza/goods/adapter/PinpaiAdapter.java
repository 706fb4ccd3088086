/*
 * Binds each PinpaiBean's name and thumbnail, loading every image at the same square size of 80
 * dip converted to pixels.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.PinpaiBean;
import com.miveza.main.R;

import java.util.List;

public class PinpaiAdapter extends  CommonAdapter<PinpaiBean>{

	int width, height;
	public PinpaiAdapter(Context context, List<PinpaiBean> mDatas, int itemLayoutResId) {
		super(context, mDatas, itemLayoutResId);
		height = width = ScreenDetail.dip2px(context, 80);
	}
	@Override
	public void convert(ViewHolder helper, PinpaiBean item, int positon) {
		helper.setText(R.id.pingpai_name_TV, item.getName());
		helper.setImageUrl(R.id.pingpai_img, item.getThumb(), width, height);
	}

}
