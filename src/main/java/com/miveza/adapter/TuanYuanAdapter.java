/*
 * Binds TuanyuanBean rows without reading anything from the bean, and only toggles the tuanzhang
 * badge by row position. The constructor still computes a square image size of half the screen
 * width less 10dp.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;

import com.cytetor.utils.ScreenDetail;
import com.miveza.entity.TuanyuanBean;
import com.miveza.main.R;

import java.util.List;

public class TuanYuanAdapter extends CommonAdapter<TuanyuanBean> {
	int imageWidth;
	int imageHeight;

	public TuanYuanAdapter(Context context, List<TuanyuanBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
		System.gc();
		imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 10);
		imageHeight = imageWidth;
	}

	@Override
	public void convert(ViewHolder holder, TuanyuanBean item, int position) {
		// Only the first member is marked as the group leader
		if(position==0){
			holder.getView(R.id.tuanzhang).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.tuanzhang).setVisibility(View.GONE);
		}
	}

}
