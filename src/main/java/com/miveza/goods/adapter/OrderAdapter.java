/*
 * Renders each order as a header (status text, total price, order number), a list of goods rows
 * inflated into the goods container, an item count, a shipping note and a set of action buttons.
 * show() picks which buttons are visible from the numeric status. convert wires all six buttons
 * regardless of visibility, and each reports adapterItemClickListener(position, code) to the
 * listener set with Addlistner. getstatus and show both call Integer.parseInt on the status, so a
 * non-numeric status throws NumberFormatException.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CartBean;
import com.miveza.entity.OrderBean;
import com.miveza.main.R;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderBean> {

	public static final int DELETE = 1005;
	public static final int DETAIL = 1002;
	public static final int ADD = 1003;
	public static final int SUB = 1004;

	int width, height;
	OnAdapterItemChangeListener changeListener;
	/**
	 * Running unit count for the order being bound; it is reset to 0 at the start of each convert.
	 */
	float total = 0;

	public void Addlistner(OnAdapterItemChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public OrderAdapter(Context c, List<OrderBean> d, int itemLayoutResId) {
		super(c, d, itemLayoutResId);
		int h = ScreenDetail.getScreenDetail(c).widthPixels;
		height = width = (h / 2) - ScreenDetail.dip2px(c, 10);
	}

	@Override
	public void convert(ViewHolder holder, OrderBean item, final int position) {
		holder.setText(R.id.order_status, getstatus(item));
		holder.setText(R.id.order_zonji, "￥ " + item.getPrice());
		holder.setText(R.id.order_id, item.getOrdersn());

		LinearLayout goods = (LinearLayout) holder.getView(R.id.goods);
		show(holder, item);
		List<CartBean> item1 = item.getGoodsList();
		LogUtil.i("item1.size=" + item1.size());
		// Clears goods rows left in a reused view before this order's goods are added.
		goods.removeAllViews();
		total = 0;
		for (int i = 0; i < item1.size(); i++) {
			CartBean bean = item1.get(i);
			View view = mInflater.inflate(R.layout.layout_goods, null);
			goods.addView(view);
			holder.setText(view, R.id.order_list_goods_name_TV, bean.getTitle());
			holder.setText(view, R.id.order_list_good_num, "x " + bean.getTotal());
			holder.setText(view, R.id.number, String.valueOf(bean.getTotal()));
			int num = bean.getTotal();
			// Market price here is for the whole line, so dividing by the quantity gives a unit
			// price. For example, "59.8" with total 2 shows ￥29.9 in both price fields. A quantity
			// of 0 makes the float division give Infinity or NaN rather than throw.
			float price = Float.parseFloat(bean.getMarketprice());
			total = total + num;
			price = price / num;
			// An empty option title or the literal text "null" is shown as blank.
			if (bean.getOption_title().length() == 0 || bean.getOption_title().equals("null"))
				holder.setText(view, R.id.order_list_goods_type_TV, "");
			else
				holder.setText(view, R.id.order_list_goods_type_TV, bean.getOption_title());
			holder.setText(view, R.id.market_price_TV, "￥" + price);
			holder.setText(view, R.id.shop_price_TV, "￥" + price);
			holder.setImageBigUrl(view, R.id.order_img, bean.getThumb());
		}
		// The count is the sum of quantities, not the number of lines; for example, lines of 2 and
		// 3 show 5.
		holder.setText(R.id.total, "共计" + (int) total + "件商品");
		String kuaidi = item.getDispatchprice();
		// An empty dispatch price shows the free-shipping note instead of a postage amount.
		if (kuaidi.length() > 0) {
			holder.setText(R.id.order_youhui, "(邮费￥" + kuaidi + ")");
		} else
			holder.setText(R.id.order_youhui, "(包邮)");
		// Button codes: delete 0, pay 1, check 2, tuikuang 3, get 4, pingjia 5.
		holder.getView(R.id.order_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 0);

			}
		});
		holder.getView(R.id.order_get).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 4);

			}
		});
		holder.getView(R.id.order_pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 1);

			}
		});
		holder.getView(R.id.order_tuikuang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 3);

			}
		});
		holder.getView(R.id.order_check).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 2);

			}
		});
		holder.getView(R.id.order_pingjia).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (changeListener != null)
					changeListener.adapterItemClickListener(position, 5);

			}
		});
	}

	/**
	 * Maps status 0 to 10 to a label. Status 3 depends on iscomment: "0" gives the awaiting-review
	 * label, and any other value gives the completed label. Statuses outside 0 to 10 return an
	 * empty string.
	 */
	private String getstatus(OrderBean item) {
		String ret = "";
		switch (Integer.parseInt(item.getStatus())) {
		case 0:
			ret = "未支付";
			break;
		case 1:
			ret = "已支付";
			break;
		case 2:
			ret = "已发货";
			break;
		case 3:
			if (item.getIscomment().equals("0"))
				ret = "待评价";
			else
				ret = "已完成";
			break;
		case 4:
			ret = "已取消";
			break;
		case 5:
			ret = "退款中";
			break;
		case 6:
			ret = "退款成功";
			break;
		case 7:
			ret = "已关闭";
			break;
		case 8:
			ret = "退货中";
			break;
		case 9:
			ret = "退货完成";
			break;
		case 10:
			ret = "售后关闭订单";
			break;
		}

		return ret;
	}

	/**
	 * All six buttons are hidden first so a reused row shows only those for this status. Status 0
	 * shows delete and pay, 1 shows tuikuang, 2 shows check and get, and 3 shows check plus
	 * pingjia when iscomment is "0". Status 4 and any status not listed leave all buttons hidden.
	 */
	private void show(ViewHolder holder, OrderBean item) {
		String str = item.getStatus();
		holder.getView(R.id.order_pay).setVisibility(View.GONE);
		holder.getView(R.id.order_delete).setVisibility(View.GONE);
		holder.getView(R.id.order_tuikuang).setVisibility(View.GONE);
		holder.getView(R.id.order_check).setVisibility(View.GONE);
		holder.getView(R.id.order_get).setVisibility(View.GONE);
		holder.getView(R.id.order_pingjia).setVisibility(View.GONE);
		switch (Integer.parseInt(str)) {
		case 0:
			holder.getView(R.id.order_delete).setVisibility(View.VISIBLE);
			holder.getView(R.id.order_pay).setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.getView(R.id.order_tuikuang).setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.getView(R.id.order_check).setVisibility(View.VISIBLE);
			holder.getView(R.id.order_get).setVisibility(View.VISIBLE);
			break;
		case 3:
			if (item.getIscomment().equals("0"))
				holder.getView(R.id.order_pingjia).setVisibility(View.VISIBLE);
			holder.getView(R.id.order_tuikuang).setVisibility(View.GONE);
			holder.getView(R.id.order_check).setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.getView(R.id.order_check).setVisibility(View.GONE);
			holder.getView(R.id.order_tuikuang).setVisibility(View.GONE);
			holder.getView(R.id.order_get).setVisibility(View.GONE);
			break;
		}
	}

}
