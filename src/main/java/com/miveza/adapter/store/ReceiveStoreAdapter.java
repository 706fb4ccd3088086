/*
 * Lists store names from ReceiveStoreBean entries in a RecyclerView and reports which row was
 * tapped. The adapter listens on each row's ll_receive_store layout, and binding writes the row
 * position into that layout's tag. onClick hands the tag to the OnItemClickListener, which can
 * fetch the matching bean with getItem.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveza.config.OnItemClickListener;
import com.miveza.entity.home.ReceiveStoreBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class ReceiveStoreAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<ReceiveStoreBean> mStoreBeans;
    private OnItemClickListener mItemClickListener;

    public ReceiveStoreAdapter(Context context, ArrayList<ReceiveStoreBean> list, OnItemClickListener listener){
        mContext = context;
        mStoreBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_receive_store, null);
        // The adapter is the one listener for all rows, so the row is identified only through the
        // tag set in onBindViewHolder.
        view.findViewById(R.id.ll_receive_store).setOnClickListener(this);
        ReceiveStoreHolder viewHolder = new ReceiveStoreHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReceiveStoreBean bean = mStoreBeans.get(position);

        ReceiveStoreHolder itemHolder = (ReceiveStoreHolder)holder;
        // Updated on each bind because a recycled row may have held another position.
        itemHolder.itemLayout.setTag(position);
        itemHolder.storeNameTextView.setText(bean.getStoreName());
    }

    @Override
    public int getItemCount() {
        return mStoreBeans.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener was supplied.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());
    }

    /**
     * Same index as the listener receives; out-of-range values throw from ArrayList.get.
     */
    public ReceiveStoreBean getItem(int position)
    {
        return mStoreBeans.get(position);
    }

    private class ReceiveStoreHolder extends RecyclerView.ViewHolder{

        LinearLayout itemLayout;
        TextView storeNameTextView;

        public ReceiveStoreHolder(@NonNull View view){
            super(view);

            itemLayout = (LinearLayout)view.findViewById(R.id.ll_receive_store);
            storeNameTextView = view.findViewById(R.id.tv_store_name);
        }

    }
}
