/*
 * Binds address entries (name, phone, detail) and turns taps into action codes for one listener: 1
 * for the row, 2 for edit, 3 for delete, and 0 for making a non-default address the default. Each
 * callback carries the list position, and every callback is dropped while no listener has been set
 * through setItemAdapterListener.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.AddressBean;
import com.miveza.main.R;

import java.util.List;

public class AddressListAdapter extends CommonAdapter<AddressBean> {
    OnAdapterItemChangeListener changeListener;

    public AddressListAdapter(Context context, List<AddressBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
    }

    @Override
    public void convert(ViewHolder holder, AddressBean item, final int position) {
        holder.setText(R.id.address_item_name_tv, item.getRealname());
        holder.setText(R.id.address_item_phone_tv, item.getMobile());
        holder.setText(R.id.address_detail, item.getAddress());
        CheckBox address_select = (CheckBox) holder.getView(R.id.address_select);
        // isdefault == 1 marks the default address; its box is checked and disabled so it cannot
        // be unticked, while any other value leaves the box enabled.
        address_select.setChecked(item.getIsdefault() == 1);
        if (item.getIsdefault() == 1) {
            address_select.setEnabled(false);
        } else {
            address_select.setEnabled(true);
        }
        // Handlers are reattached on every bind so that a recycled row reports its current
        // position rather than the one it was first bound to.
        holder.getView(R.id.itemclick).setOnClickListener(v -> {
            if (changeListener != null)
                changeListener.adapterItemClickListener(position, 1);
        });
        holder.getView(R.id.tv_edit).setOnClickListener(v -> {
            if (changeListener != null)
                changeListener.adapterItemClickListener(position, 2);
        });
        holder.getView(R.id.delete).setOnClickListener(v -> {
            if (changeListener != null)
                changeListener.adapterItemClickListener(position, 3);
        });
        address_select.setOnClickListener(v -> {
            // Only a non-default entry (isdefault 0) reports code 0, so tapping the box of the
            // default address sends nothing.
            if (item.getIsdefault() == 0) {
                if (changeListener != null)
                    changeListener.adapterItemClickListener(position, 0);
            }
        });
    }

    public void setItemAdapterListener(OnAdapterItemChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
