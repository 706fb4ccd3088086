/*
 * Binds each MakeOrderBean to a display-only row showing title, quantity, option name, market and
 * product prices, a subtotal and a thumbnail.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.MakeOrderBean;
import com.miveza.main.R;

import java.util.List;

public class MakeOrederAdapter extends CommonAdapter<MakeOrderBean> {

	OnAdapterItemChangeListener changeListener;
	int w, h;

	public MakeOrederAdapter(Context context, List<MakeOrderBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
		// Half the screen width minus 10 dp in pixels, the same formula CartAdapter uses.
		w = h = ScreenDetail.getScreenDetail(context).widthPixels / 2
				- ScreenDetail.dip2px(context, 10);
	}

	public void Addlistner(OnAdapterItemChangeListener listener) {
		this.changeListener = listener;
	}

	@Override
	public void convert(ViewHolder helper, final MakeOrderBean item,
			final int position) {
		helper.setText(R.id.cart_list_goods_name_TV, item.getTite());
		helper.setText(R.id.cart_list_good_num, "x " + item.getNumber());
		String optionname = item.getOptionname();
		// The option name can arrive as the literal text "null"; it is shown as blank instead.
		if (optionname.equals("null")) {
			optionname = "";
		}
		helper.setText(R.id.cart_list_goods_type_TV, optionname);
		helper.setText(R.id.market_price_TV, item.getMarketprice());
		helper.setText(R.id.shop_price_TV, item.getProductprice());
		helper.setText(R.id.cart_shop_xiaoji, "￥ " + item.getFloatMarketprice());
		helper.setImageBigUrl(R.id.cart_img, item.getThumb());
	}
}
