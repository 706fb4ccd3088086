/*
 * Binds GoodsBean items into rows with a square image, name, market and shop prices, sales count
 * and a sold-out marker. When Utils.getLevel reports 2 or more, the getIncome figure replaces the
 * shop price on screen.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;

import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Utils;
import com.miveza.entity.GoodsBean;
import com.miveza.main.R;

import java.util.List;

public class ShangxinAdapter extends CommonAdapter<GoodsBean> {
	int imageWidth;
	int imageHeight;
	public ShangxinAdapter(Context context, List<GoodsBean> datas, int layoutId) {
		super(context, datas, layoutId);
		// Square size is half the screen width less 20dp, a wider margin than the 10dp the goods
		// lists use.
		imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 20);
		imageHeight = imageWidth;
	}
	
	@Override
	public void convert(ViewHolder holder, GoodsBean item, int position) {
		holder.setImageUrl(R.id.goods_img, item.getThumb(),imageWidth, imageHeight);
		holder.setText(R.id.goods_name_TV, item.getTitle());
		holder.setText(R.id.market_price_TV, item.getMarketprice());
		holder.setText(R.id.shop_price_TV, item.getProductprice());
		holder.setText(R.id.shop_sold_num, String.valueOf(item.getSales()));
		// goods_over appears only when total is 0.
		if(item.getTotal()==0){
			holder.getView(R.id.goods_over).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.goods_over).setVisibility(View.GONE);
		}
		// Each branch sets both price views, so a reused row never shows both prices or neither.
		if (Utils.getLevel(mContext) >= 2) {
			holder.getView(R.id.shop_price_TV).setVisibility(View.GONE);
			holder.getView(R.id.shop_price_TV1).setVisibility(View.VISIBLE);
			holder.setText(R.id.shop_price_TV1, Utils.getIncome(
					holder.getContext(),
					item.getMarketprice().replace("￥", ""),
					item.getCostprice()));
		} else {
			holder.getView(R.id.shop_price_TV).setVisibility(View.VISIBLE);
			holder.getView(R.id.shop_price_TV1).setVisibility(View.GONE);
		}
	}
}
