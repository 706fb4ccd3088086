/*
 * Lists a store's reservable bath types; each row shows the bath's icon and name and reports taps
 * by position. onBindViewHolder stores the row's position as a tag on its layout. onClick passes
 * that position to the listener, which can turn it back into a bean with getItem.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.store.StoreReservationBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class StoreDetailReservationAdapter extends RecyclerView.Adapter  implements View.OnClickListener {

    private Context mContext;
    private ArrayList<StoreReservationBean> mStoreReservationBeans;
    private OnItemClickListener mItemClickListener;

    public StoreDetailReservationAdapter(Context context, ArrayList<StoreReservationBean> storeReservationBeans, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mStoreReservationBeans = storeReservationBeans;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_reservation, null);
        // Every row shares this adapter as its click listener, so the tapped row is known only
        // from its tag.
        view.findViewById(R.id.rl_reservation).setOnClickListener(this);
        return new StoreDetailReservationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreReservationBean storeReservationBean = mStoreReservationBeans.get(position);
        StoreDetailReservationHolder reservationHolder = (StoreDetailReservationHolder)holder;
        // The tag is reset on each bind, so a recycled row reports the position it now shows.
        reservationHolder.itemLayout.setTag(position);
        GlideApp
                .with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(storeReservationBean.getBathIcon()))
                .error(R.drawable.loading_faild)
                .into(reservationHolder.reservationImageView);
        reservationHolder.reservationNameTextView.setText(storeReservationBean.getBathName());
    }

    @Override
    public int getItemCount() {
        return mStoreReservationBeans.size();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing.
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mItemClickListener.onItemClick((int)v.getTag());
        }
    }

    /**
     * Reads the caller's list directly, so a position taken from a click maps to the bean at that
     * index at the time of the call.
     */
    public StoreReservationBean getItem(int position) {
        return mStoreReservationBeans.get(position);
    }

    private class StoreDetailReservationHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView reservationImageView;
        TextView reservationNameTextView;
        Button reservationButton;

        public StoreDetailReservationHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_reservation);
            reservationImageView = itemView.findViewById(R.id.iv_reservation_icon);
            reservationNameTextView = itemView.findViewById(R.id.tv_reservation_name);
            reservationButton = itemView.findViewById(R.id.btn_reservation);
        }
    }
}
