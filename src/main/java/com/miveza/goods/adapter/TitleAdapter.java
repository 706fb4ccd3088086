/*
 * Renders ClassifiedBean names as tab titles, each with an underline view. setselect sets the
 * highlighted index directly, without toggling, and redraws; -1, the start value, highlights none.
 * The selected tab gets textcheckcolor on both its text and its underline. The others get gray3
 * text and a line-colored underline.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ClassifiedBean;
import com.miveza.main.R;

import java.util.List;

public class TitleAdapter extends CommonAdapter<ClassifiedBean> {

    public TitleAdapter(Context context, List<ClassifiedBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    int select = -1;

    public void setselect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, ClassifiedBean item, int position) {
        helper.setText(R.id.type_name_TV, item.getName());
        if (position == select) {
            helper.setTextColor(R.id.type_name_TV, mContext.getResources().getColor(R.color.textcheckcolor));
            // The underline's background is a drawable loaded from a color resource.
            helper.setTextViewBackground(R.id.type_name_line, mContext.getResources().getDrawable(R.color.textcheckcolor));
        } else {

            helper.setTextColor(R.id.type_name_TV, mContext.getResources().getColor(R.color.gray3));
            helper.setTextViewBackground(R.id.type_name_line, mContext.getResources().getDrawable(R.color.line));
        }
    }
}
