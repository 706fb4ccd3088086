/*
 * Binds GoodsBean items into list rows showing name, square thumbnail, prices, sales count and a
 * sold-out marker. The value from Utils.getLevel decides whether the shop price or the figure from
 * Utils.getIncome is shown.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.entity.GoodsBean;
import com.miveza.main.R;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<GoodsBean> {
	int imageWidth;
	int imageHeight;
	Context mContext;
	
	public GoodsListAdapter(Context context, List<GoodsBean> datas, int layoutId) {
		super(context, datas, layoutId);
		mContext=context;
		// Half the screen width less a 10dp margin, used for both sides. For example, a screen
		// 1080px wide where dip2px gives 30 yields 540 - 30 = 510px square.
		imageWidth=ScreenDetail.getScreenDetail(context).widthPixels/2-ScreenDetail.dip2px(context, 10);
		imageHeight=imageWidth;
	}

	@Override
	public void convert(ViewHolder holder, GoodsBean item, int position) {
		holder.setText(R.id.goods_name_TV, item.getTitle());
		// Glide loads the thumb scaled to that square size and shows the lloading drawable until
		// the image arrives.
		GlideApp.with(mContext).load(item.getThumb()).override(imageWidth, imageHeight).placeholder(R.drawable.lloading).into((ImageView) holder.getView(R.id.goods_img));
		holder.setText(R.id.shop_price_TV, item.getProductprice());
		// The ￥ sign is stripped so getIncome gets a bare number, e.g. "￥99.00" becomes "99.00".
		// Both branches set visibility because a holder's views can still carry the previous
		// item's state.
		if (Utils.getLevel(mContext) >= 2) {
			holder.setText(R.id.shop_price_TV1,
					Utils.getIncome(holder.getContext(), item.getMarketprice()
							.replace("￥", ""), item.getCostprice()));
			holder.getView(R.id.shop_price_TV1).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.shop_price_TV1).setVisibility(View.GONE);
		}
		holder.setText(R.id.market_price_TV, item.getMarketprice());
		holder.setText(R.id.shop_sold_num, String.valueOf(item.getSales()));
		// A total of 0 shows the goods_over marker, and any other total hides it.
		if(item.getTotal()==0){
			holder.getView(R.id.goods_over).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.goods_over).setVisibility(View.GONE);
		}
		if (Utils.getLevel(mContext) >= 2) {
			holder.getView(R.id.shop_price_TV).setVisibility(View.GONE);
		}else{
			holder.getView(R.id.shop_price_TV).setVisibility(View.VISIBLE);
		}
	}
}
