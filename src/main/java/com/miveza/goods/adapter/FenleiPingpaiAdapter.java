/*
 * Shows brand entries as a name and a thumbnail.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.PinpaiBean;
import com.miveza.main.R;

import java.util.List;

public class FenleiPingpaiAdapter extends CommonAdapter<PinpaiBean> {

    int imageHeight;
    int imageWidth;

    public FenleiPingpaiAdapter(Context context, List<PinpaiBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
        // Square side is a third of the screen width minus 20 dp; e.g. 1080 px with 60 px for 20
        // dp gives 360 - 60 = 300 px.
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3
                - ScreenDetail.dip2px(context, 20.0F);
    }


    @Override
    public void convert(ViewHolder holder, PinpaiBean item,
                        int position) {
        holder.setText(R.id.goods_name_TV, item.getName());
        holder.setImageUrl(R.id.goods_img, item.getThumb(), imageWidth, imageHeight);

    }
}
