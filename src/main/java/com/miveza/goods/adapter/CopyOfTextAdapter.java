/*
 * Shows classification names as toggleable text chips, with at most one chip highlighted at a
 * time.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ClassifiedBean;
import com.miveza.main.R;

import java.util.List;

public class CopyOfTextAdapter extends CommonAdapter<ClassifiedBean> {


    public CopyOfTextAdapter(Context context, List<ClassifiedBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
    }

    int select = -1;

    /**
     * Choosing the already selected index clears the choice to -1; any other index becomes the new
     * choice. E.g. select(2) followed by select(2) returns 2 and then -1. Every row is redrawn
     * either way.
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
    public void convert(ViewHolder holder, ClassifiedBean item,
                        int position) {
        holder.setText(R.id.select_tv, item.getName());
        TextView textView = (TextView) holder.getView(R.id.select_tv);
        // The selected row gets white text on select_bg. All other rows are reset to gray text on
        // the outlined background, which recycled views need.
        if (select == position) {
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_bg));
        } else {
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_c_s_w_b));
            textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
}
