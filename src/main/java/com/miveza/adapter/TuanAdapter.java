/*
 * Binds TuanBean items into group-buy rows and reports taps to an optional
 * OnAdapterItemChangeListener. Each bind fills name, prices, sold count, square image and sold-out
 * marker, then writes a one-off countdown from now to timeend. Taps on the gotuan button and on
 * the whole itemview both report (position, 11), so the listener cannot tell them apart. The
 * tiViews map holds TimerTextView instances that endtime and start drive as a group.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Utils;
import com.miveza.entity.TuanBean;
import com.miveza.main.R;
import com.miveza.view.TimerTextView;

import java.util.HashMap;
import java.util.List;

public class TuanAdapter extends CommonAdapter<TuanBean> {
	OnAdapterItemChangeListener listener;
	/**
	 * Keyed by Integer. endtime and start look up keys 0 to size-1, so they expect exactly those
	 * keys with no gaps, since a missing key returns null.
	 */
	HashMap<Integer, TimerTextView> tiViews = new HashMap<Integer, TimerTextView>();
	int imageWidth;
	int imageHeight;

	public void setListener(OnAdapterItemChangeListener listener) {
		this.listener = listener;
	}

	public TuanAdapter(Context context, List<TuanBean> datas, int layoutId) {
		super(context, datas, layoutId);
		imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 20);
		imageHeight = imageWidth;
	}
 
	public void endtime(){
		// Ends the timers in key order 0, 1, 2 and so on. start walks the same order.
		for (int i = 0; i < tiViews.size(); i++) {
			tiViews.get(i).end();
		}
	}
	
	public void start(){
		for (int i = 0; i < tiViews.size(); i++) {
			tiViews.get(i).start();
		}
	}
	public void endALL(){
	}
	
	@Override
	public void convert(ViewHolder holder, TuanBean item, final int position) {
		holder.setText(R.id.goods_name_TV, item.getTitle());
		holder.setText(R.id.market_price_TV, item.getMarketprice());
		// At level 2 or more, market_price_TV1 shows the getIncome figure (market price with ￥
		// removed, plus cost price) and shop_price_TV is hidden.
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
		// total is a String here, so null, empty or "0" all mark the item as sold out.
		if(item.getTotal()==null||item.getTotal().length()==0||item.getTotal().equals("0")){
			holder.getView(R.id.goods_over).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.goods_over).setVisibility(View.GONE);
		}
		holder.setText(R.id.shop_price_TV, item.getProductprice());
		holder.setText(R.id.goods_sales, String.format("已抢%s件", item.getSales()));
		holder.setImageUrl(R.id.goods_img, item.getThumb(), imageWidth,
				imageHeight);
		showData(holder, item);
		// position is final, so each listener captures the row index at bind time. A reused row
		// gets fresh listeners on its next bind.
		holder.getView(R.id.gotuan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.adapterItemClickListener(position,
									11);
						}
					}
				});
		holder.getView(R.id.itemview).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.adapterItemClickListener(position,
									11);
						}
					}
				});
	}

	private void showData(ViewHolder holder, TuanBean item) {
		// Remaining milliseconds until timeend. A positive value shows the remaining label with
		// formartTime1's text, and zero or less shows the ended text.
		long count=DateTimeUtil.dateStringToLongall(item.getTimeend())-System.currentTimeMillis();
		if(count>0){
			holder.setText(R.id.shop_sold_time, "剩余:"+ DateTimeUtil.formartTime1(count));
		}else{
			holder.setText(R.id.shop_sold_time, "该团已结束");
		}
	}

}
