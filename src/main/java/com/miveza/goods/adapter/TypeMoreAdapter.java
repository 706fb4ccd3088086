/*
 * Renders SpecItemBean titles as chips whose highlight comes from each item's own show value
 * rather than from a shared index, so several chips can be highlighted at once. select(i) keeps a
 * toggled index, with -1 for none, redraws all rows and returns that index.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.SpecItemBean;
import com.miveza.main.R;

import java.util.List;

public class TypeMoreAdapter extends CommonAdapter<SpecItemBean> {
    public TypeMoreAdapter(Context context, List<SpecItemBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels/2 - ScreenDetail.dip2px(context, 10);
    }

    int imageWidth;
    int imageHeight;

    int select = -1;

    /**
     * Same toggle as the other chip adapters: select(5) called twice returns 5 and then -1.
     */
    public int select(int select) {
        if (this.select == select) {
            this.select = -1;
        } else {
            this.select = select;
        }
        notifyDataSetChanged();
        return this.select;
    }

    @Override
    public void convert(ViewHolder helper, SpecItemBean item, int position) {
        helper.setText(R.id.select_tv, item.getTitle());
        TextView ih = helper.getView(R.id.select_tv);
        // Only the exact string "1" highlights a chip; any other value gets the gray9 plain style,
        // and a null show value throws here.
        if (item.getShow().equals("1")) {
            ih.setTextColor(mContext.getResources().getColor(R.color.textcheckcolor));
            ih.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_b_c_s_r_b1));
        } else {
            ih.setTextColor(mContext.getResources().getColor(R.color.gray9));
            ih.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_c_s_w_b));
        }
    }

}
