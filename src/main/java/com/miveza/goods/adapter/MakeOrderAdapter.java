/*
 * Fills each order-confirmation row from a MakeOrderBean with the title, quantity, option, prices
 * and thumbnail, plus a discount line whose form depends on the current user's level. The level is
 * read through UserInfoUtil with the stored token on every bind.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;

import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.Utils;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.MakeOrderBean;
import com.miveza.main.R;

import java.util.List;

public class MakeOrderAdapter extends CommonAdapter<MakeOrderBean> {

	int width, height;
	private Context mContext;

	public MakeOrderAdapter(Context c, List<MakeOrderBean> d, int itemLayoutResId) {
		super(c, d, itemLayoutResId);
		int h = ScreenDetail.getScreenDetail(c).widthPixels;
		height = width = (h / 2) - ScreenDetail.dip2px(c, 10);
		mContext = c;
	}

	@Override
	public void convert(ViewHolder holder, MakeOrderBean item, int position) {
		holder.setText(R.id.cart_list_goods_name_TV, item.getTite());
		holder.setText(R.id.cart_list_good_num, "x " + item.getNumber());
		String type = item.getOptionname();
		// An option name of the literal text "null" is shown as blank.
		if (type.equals("null"))
			type = "";
		holder.setText(R.id.cart_list_goods_type_TV, type);
		holder.setText(R.id.market_price_TV, item.getMarketprice());
		holder.setText(R.id.shop_price_TV, item.getProductprice());
		holder.setImageBigUrl(R.id.cart_img, item.getThumb());
		
		// The level must parse as an integer; otherwise Integer.valueOf throws
		// NumberFormatException and the row fails to bind.
		int queue = Integer.valueOf(UserInfoUtil.getUserInfo(mContext, ShareUtils.getToken(mContext)).getLevel());
		
		// discount: (market price - cost price) * quantity * save rate percent
		float a = (Float.valueOf(item.getMarketprice().replace("￥", "")) - Float.valueOf(item.getCostprice())) * Integer.valueOf(item.getNumber()) * Utils.getSaveRate(mContext) / 100;
		
		// At level 1 the discount appears only as an upgrade prompt and the subtotal is the full
		// market price. For example, market "￥120", cost "100", quantity 2 and save rate 10 give a
		// = 4.00. That shows as a prompt at level 1, and at other levels as a 4.00 cut with a
		// subtotal of getFloatMarketprice() minus 4.00.
		if (queue == 1) {
			holder.getConvertView().findViewById(R.id.tv_discount).setVisibility(View.GONE);
			holder.getConvertView().findViewById(R.id.tv_discount_prompt).setVisibility(View.VISIBLE);
			holder.setText(R.id.cart_shop_xiaoji, "￥ " +item.getFloatMarketprice());
			holder.setText(R.id.tv_discount_prompt, String.format("升级VIP，此商品将优惠%.2f元", a));
		}
		else {
			holder.getConvertView().findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);
			holder.getConvertView().findViewById(R.id.tv_discount_prompt).setVisibility(View.GONE);
			holder.setText(R.id.tv_discount, String.format("立减优惠%.2f", a));
			holder.setText(R.id.cart_shop_xiaoji, "￥ " + String.format("%.2f", (item.getFloatMarketprice() - a)));
		}
	}
}
