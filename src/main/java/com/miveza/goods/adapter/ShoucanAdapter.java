/*
 * Binds each ShoucanBean to a list row showing its title, market and shop prices, a square
 * thumbnail and a checkbox. The isEdit flag shows or hides the checkbox on every row, and setEdit
 * redraws all rows when it changes. Row taps go to the listener stored by Addlistner.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ShoucanBean;
import com.miveza.main.R;

import java.util.List;

public class ShoucanAdapter extends CommonAdapter<ShoucanBean> {
    public ShoucanAdapter(Context context, List<ShoucanBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// The thumbnail side is half the screen width minus dip2px of 20. For example, with
		// widthPixels 1080 and dip2px returning 60, 540 - 60 = 480 pixels for both width and
		// height.
		imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels/2-ScreenDetail.dip2px(context, 20);
	}
	int imageWidth;
    int imageHeight ;
	OnAdapterItemChangeListener changeListener;
	public void Addlistner(OnAdapterItemChangeListener changeListener){
		this.changeListener=changeListener;
	}
	boolean isEdit=false;
	public void setEdit(boolean isEdit){
		this.isEdit=isEdit;
		notifyDataSetChanged();
	}
	@Override
	public void convert(ViewHolder helper, final ShoucanBean item,final int position) {
		helper.setText(R.id.cart_list_goods_name_TV, item.getTitle());
		helper.setText(R.id.market_price_TV, item.getMarketprice());
		helper.setText(R.id.shop_price_TV, item.getProductprice());
		helper.setImageUrl(R.id.cart_img,item.getThumb(), imageWidth, imageHeight);
		CheckBox cuCheckBox=helper.getView(R.id.cart_goods_select);
		if(isEdit){
			cuCheckBox.setVisibility(View.VISIBLE);
		}else {
			cuCheckBox.setVisibility(View.GONE);
		}
		// This is set on every bind so a recycled row never keeps the checked state of an earlier
		// item.
		cuCheckBox.setChecked(item.Isselect());
		helper.getView(R.id.itemclick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(changeListener!=null){
					// Reports the row position with 0 as the second argument; taps made before a
					// listener is set are dropped.
					changeListener.adapterItemClickListener(position,0);
				}
			}
		});
	}

}
