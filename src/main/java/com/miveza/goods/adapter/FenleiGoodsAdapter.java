/*
 * Shows category entries as a name with a square image a third of the screen width minus 20 dp on
 * each side.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ClassifiedBean;
import com.miveza.main.R;

import java.util.List;

public class FenleiGoodsAdapter extends CommonAdapter<ClassifiedBean> {

    int imageHeight;
    int imageWidth;

    public FenleiGoodsAdapter(Context context, List<ClassifiedBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3
                - ScreenDetail.dip2px(context, 20.0F);
    }


    @Override
    public void convert(ViewHolder holder, ClassifiedBean item,
                        int position) {
        holder.setText(R.id.goods_name_TV, item.getName());
        // The width is passed for both dimensions, so the image is square; imageHeight holds the
        // same value in any case.
        holder.setImageUrl(R.id.goods_img, item.getAdvimg(), imageWidth, imageWidth);
    }

    private String typename = "";

    public void setName(String typename) {
        this.typename = typename;
    }

}
