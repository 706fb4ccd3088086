/*
 * Binds a list of image files to item views: a null entry stands for an "add" tile, and a non-null
 * entry shows the file as a thumbnail with a delete control. Taps go to the listener given to
 * setListener. The add tile calls adapterItemChangeListener(0), and a delete tap calls
 * adapterItemClickListener(position, 0).
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;

import butterknife.R;

import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;

import java.io.File;
import java.util.List;

public class ImageAdapter extends CommonAdapter<File> {

	int width, height;
	OnAdapterItemChangeListener changeListener;

	public void setListener(OnAdapterItemChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Thumbnail height is 110 dip converted to pixels, and width keeps the screen's aspect ratio
	 * at that height. For example, if height is 330 px on a 1080x1920 screen, qu is 0.171875 and
	 * width becomes 185.
	 */
	public ImageAdapter(Context c, List<File> d, int itemLayoutResId) {
		super(c, d, itemLayoutResId);
		int h = ScreenDetail.getScreenDetail(c).heightPixels;
		width = ScreenDetail.getScreenDetail(c).widthPixels;
		LogUtil.i(width + "  =  " + h + "  =   ");
		height = ScreenDetail.dip2px(c, 110);
		// scale the screen width by the ratio of the fixed item height to the screen height
		double qu = (height / (double) h);
		width = (int) (qu * width);
		LogUtil.i(width + "  =  " + height + "  =   " + qu);
	}

	@Override
	public void convert(ViewHolder holder, File item, final int position) {
		System.out.println("" + item);
		// Both visibilities are set on every bind because item views are reused between entries.
		if (item == null) {
			holder.getView(R.id.icon).setVisibility(View.GONE);
			holder.getView(com.miveza.main.R.id.addicon).setVisibility(View.VISIBLE);
			holder.getView(com.miveza.main.R.id.addicon).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeListener.adapterItemChangeListener(0);
				}
			});
		} else {
			holder.getView(R.id.icon).setVisibility(View.VISIBLE);
			holder.getView(com.miveza.main.R.id.addicon).setVisibility(View.GONE);
			holder.setImageUrl(com.miveza.main.R.id.ADD_IMG, item, width, height);
			holder.getView(com.miveza.main.R.id.ADD_IMG_delete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (changeListener != null)
						changeListener.adapterItemClickListener(position, 0);	
				}
			});
		}
	}
}
