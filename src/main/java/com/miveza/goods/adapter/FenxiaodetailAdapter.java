/*
 * Binds ordered goods for a distribution detail list: title, a quantity prefixed with "x ", option
 * name, market and product prices, commission caption and amount, and thumbnail.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.MakeOrderBean;
import com.miveza.main.R;

import java.util.List;

public class FenxiaodetailAdapter extends CommonAdapter<MakeOrderBean> {


    public FenxiaodetailAdapter(Context context, List<MakeOrderBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
    }
    OnAdapterItemChangeListener changeListener;
    public void Addlistner(OnAdapterItemChangeListener changeListener){
        this.changeListener=changeListener;
    }
    @Override
    public void convert(ViewHolder holder, MakeOrderBean item,
                        final int position) {
        holder.setText(R.id.cart_list_goods_name_TV,item.getTite());
        holder.setText(R.id.cart_list_good_num,"x "+item.getNumber());
      String optionname = item.getOptionname();
        // A missing option name arrives as the text "null" and is shown as empty; an actual null
        // value would throw on equals.
        holder.setText(R.id.cart_list_goods_type_TV,optionname.equals("null")?"":optionname);
        holder.setText(R.id.market_price_TV,item.getMarketprice());
        holder.setText(R.id.shop_price_TV,item.getProductprice());
        // The lower caption is relabelled as commission, and the subtotal view shows
        // distributionprice instead of a subtotal.
        holder.setText(R.id.down_title,"佣金：");
        holder.setText(R.id.cart_shop_xiaoji,item.getDistributionprice());
        holder.setImageBigUrl(R.id.cart_img, item.getThumb());
    }

}
