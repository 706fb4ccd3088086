/*
 * Renders SpecItemBean titles as selectable chips, with at most one highlighted. select(i) stores
 * i, or clears to -1 when i is already stored, then redraws every row. It returns the stored value
 * so the caller learns whether the tap selected or deselected. For example, select(1) gives 1, a
 * second select(1) gives -1, and select(4) then gives 4.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.SpecItemBean;
import com.miveza.main.R;

import java.util.List;

public class TypeAdapter extends CommonAdapter<SpecItemBean> {
    public TypeAdapter(Context context, List<SpecItemBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    int select = -1;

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
        // Style is set in both branches so recycled chip views do not carry over the previous
        // highlight.
        if (select == position) {
            ih.setTextColor(mContext.getResources().getColor(R.color.white));
            ih.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_bg));
        } else {
            ih.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_c_s_w_b));
            ih.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }

}
