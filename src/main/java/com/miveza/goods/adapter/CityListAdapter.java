/*
 * Lists city area names, each shown with a check box.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CityBean;
import com.miveza.main.R;

import java.util.List;

public class CityListAdapter extends CommonAdapter<CityBean> {

    public CityListAdapter(Context context, List<CityBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
    }
    int select = -1;
    public void setselect(int select) {
        this.select = select;
    }

    @Override
    public void convert(ViewHolder holder, CityBean item, final int position) {
        holder.setText(R.id.address_cityname, item.getArea());
        CheckBox address_select = (CheckBox) holder.getView(R.id.address_select);
        // The check state depends only on position: row 0 is ticked and every other row is
        // explicitly unticked, so a recycled view keeps no stale tick.
        if (position == 0) {
            address_select.setChecked(true);
        } else {
            address_select.setChecked(false);
        }
    }
}
