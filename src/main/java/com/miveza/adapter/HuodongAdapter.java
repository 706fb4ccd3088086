/*
 * Binds TuanBean items into sale rows showing name, prices, sold count, a square image, a sold-out
 * marker and a countdown to the end time. When Utils.getLevel reports 2 or more, the getIncome
 * figure in market_price_TV1 replaces the shop price. The countdown text is computed once per
 * bind, so it changes only when the row is bound again.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Utils;
import com.miveza.entity.TuanBean;
import com.miveza.main.R;

import java.util.List;

public class HuodongAdapter extends CommonAdapter<TuanBean> {
	int imageWidth;
	int imageHeight;
	public HuodongAdapter(Context context, List<TuanBean> datas, int layoutId) {
		super(context, datas, layoutId);
		// Half the screen width less 20dp, used as a square. For example, a screen 720px wide
		// where dip2px gives 40 makes 360 - 40 = 320px.
		imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 20);
		imageHeight = imageWidth;
	}
	
	public void endALL(){
	}
	@Override
	public void convert(ViewHolder holder, TuanBean item, int position) {
		holder.setText(R.id.goods_name_TV, item.getTitle());
		holder.setText(R.id.market_price_TV, item.getMarketprice());
		holder.setText(R.id.shop_price_TV, item.getProductprice());
		holder.setText(R.id.goods_sales, String.format("已抢%s件", item.getSales()));
		holder.setImageUrl(R.id.goods_img, item.getThumb(), imageWidth, imageHeight);
		if (Utils.getLevel(mContext) >= 2) {
			holder.getView(R.id.market_price_TV1).setVisibility(
					View.VISIBLE);
			holder.getView(R.id.shop_price_TV).setVisibility(
					View.GONE);
			holder.setText(
					R.id.market_price_TV1,
					Utils.getIncome(mContext,
							item.getMarketprice().replace("￥", ""),
							item.getCostprice()));
		} else {
			holder.getView(R.id.market_price_TV1).setVisibility(
					View.GONE);
			holder.getView(R.id.shop_price_TV).setVisibility(
					View.VISIBLE);
		}
		// Here total is a String, so null, empty and "0" all count as sold out.
		if(item.getTotal()==null||item.getTotal().length()==0||item.getTotal().equals("0")){
			holder.getView(R.id.goods_over).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.goods_over).setVisibility(View.GONE);
		}
		showData(holder,item);
	}

	private void showData(ViewHolder holder,TuanBean item){
		// Milliseconds left until timeend. An end 90,000 ms ahead gives a positive count and a
		// remaining-time label, while zero or a negative count shows the ended text.
		long count=DateTimeUtil.dateStringToLongall(item.getTimeend())-System.currentTimeMillis();
		if(count>0){
			holder.setText(R.id.shop_sold_time, "剩余:"+ DateTimeUtil.formartTime1(count));
		}else{
			holder.setText(R.id.shop_sold_time, "特卖已结束");
		}
	}
}
