/*
 * Fills home grid cells from HomeItem entries through the shared CommonAdapter and ViewHolder
 * helpers, with the image size computed once at construction.
 */
package com.miveza.adapter.home;

import android.content.Context;

import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.AppConfig;
import com.miveza.entity.HomeItem;
import com.miveza.main.R;

import java.util.List;

public class HometuijinAdapter extends CommonAdapter<HomeItem> {

    int width;
    int height;

    public HometuijinAdapter(Context context, List<HomeItem> datas, int layoutId) {
        super(context, datas, layoutId);
        int screenWidth  = ScreenDetail.getScreenDetail(context).widthPixels;
        // The square image side is half the screen width minus 50 dp via dip2px. For example, a
        // 1080 px screen where dip2px returns 150 gives 540 - 150 = 390 px for both width and
        // height.
        width = (screenWidth / 2) -  ScreenDetail.dip2px(context,50.0F);
        height = width;
        LogUtil.e("HometuijinAdapter image size " + width);
    }

    @Override
    public void convert(ViewHolder holder, HomeItem item, int pos) {

        holder.setText(R.id.goods_name_TV,item.getName());
        holder.setImageUrl(R.id.goods_img, AppConfig.Image_URL+item.getLogourl(),width,height);
        holder.setText(R.id.shop_price_TV,item.getProductprice() );
        holder.setText(R.id.market_price_TV,item.getMarketprice());
        holder.setText(R.id.shop_sold_num,item.getSales());
    }
}
