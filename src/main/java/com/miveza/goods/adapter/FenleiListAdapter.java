/*
 * Lists category names, each with an underline, and highlights the row whose position equals the
 * select field set through setselect.
 */
package com.miveza.goods.adapter;

import android.content.Context;

import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.ClassifiedBean;
import com.miveza.main.R;

import java.util.List;

public class FenleiListAdapter extends CommonAdapter<ClassifiedBean> {

    int imageHeight;
    int imageWidth;

    public FenleiListAdapter(Context context, List<ClassifiedBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
        imageHeight = imageWidth =ScreenDetail.getScreenDetail(context).widthPixels/2
                - ScreenDetail.dip2px(context,10.0F);
    }


    @Override
    public void convert(ViewHolder holder, ClassifiedBean item,
                        int position) {
        holder.setText(R.id.type_name_TV,item.getName());
        // The selected row gets textcheckcolor for both text and underline. Other rows reset to
        // gray3 and the line colour, which recycled views require. The default of -1 matches no
        // row.
        if(position==select){
            holder.setTextColor(R.id.type_name_TV,mContext.getResources().getColor(R.color.textcheckcolor));
            holder.setTextViewBackground(R.id.type_name_line,mContext.getResources().getDrawable(R.color.textcheckcolor));

        }else{
            holder.setTextColor(R.id.type_name_TV,mContext.getResources().getColor(R.color.gray3));
            holder.setTextViewBackground(R.id.type_name_line,mContext.getResources().getDrawable(R.color.line));
        }
    }
    int select =-1;
    /**
     * Only stores the index; nothing here redraws the rows, so the caller must refresh the list to
     * show the change.
     */
    public void setselect(int position) {
        this.select = position;
    }
}
