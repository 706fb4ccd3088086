/*
 * Lists the user's reservations in a RecyclerView. Each row shows an icon, name, start time and
 * store, plus either an action button or a status image chosen by the bean's status. Only the
 * tv_operation button is clickable: the adapter listens on it, binding stores the row position in
 * its tag, and onClick passes that position to the OnItemClickListener. Because the button's label
 * changes with status and comment id, the listener can call getItem(position) to learn which state
 * the tapped row was in.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.store.ReservationListBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class MyReservationListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = "MyReservationListAdapter";

    private Context mContext;
    private ArrayList<ReservationListBean> mReservationBeans;
    private OnItemClickListener mItemClickListener;

    public MyReservationListAdapter(Context context, ArrayList<ReservationListBean> list, OnItemClickListener listener) {
        mContext = context;
        mReservationBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_my_reservation, null);
        // Taps elsewhere on the row are not reported; only this button gets the adapter as
        // listener.
        view.findViewById(R.id.tv_operation).setOnClickListener(this);
        ReservationListViewHolder viewHolder = new ReservationListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ReservationListBean bean = mReservationBeans.get(position);

        ReservationListViewHolder itemHolder = (ReservationListViewHolder)holder;
        // The tag goes on the button itself because that is the view onClick receives.
        itemHolder.operationTextView.setTag(position);

        // Loads Image_URL plus the corrected bath icon path, with loading_faild as the failure
        // image.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bean.getBathIcon()))
                .error(R.drawable.loading_faild)
                .into(itemHolder.bathIconImageView);
        itemHolder.bathNameTextView.setText(bean.getBathName());

        // The start time is formatted by DateTimeUtil.getDateTimeBySecond with a year-month-day
        // hour:minute pattern and given a fixed reservation-time label. The next line adds a store
        // label in front of the address the same way.
        itemHolder.startTimeTextView.setText("预约时间:" + DateTimeUtil.getDateTimeBySecond(bean.getAppointmentStartTime(),"yyyy-MM-dd HH:mm"));
        itemHolder.storeTextView.setText("预约门店:" + bean.getStoreAddress());

        // Status picks the trailing element. 0 shows the button labelled cancel in active style,
        // and 1 shows the button labelled by comment state. 2 and 3 hide the button and show the
        // reservation_cancel or reservation_expired image. Branches 0 to 3 set visibility of both
        // views because holders are recycled.
        if(bean.getStatus()==0)
        {
            itemHolder.operationTextView.setVisibility(View.VISIBLE);
            itemHolder.operationTextView.setText("取消");
            itemHolder.invalidImageView.setVisibility(View.GONE);
            itemHolder.operationTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_my_reservation_item_button));
            itemHolder.operationTextView.setTextColor(mContext.getResources().getColor(R.color.system_theme_color));
        }else if(bean.getStatus()==1){
            itemHolder.operationTextView.setVisibility(View.VISIBLE);
            itemHolder.invalidImageView.setVisibility(View.GONE);
            // A commentId of 0 gives the review label on the active background with theme-colored
            // text. Any other id gives the already-reviewed label on the disabled background with
            // white text.
            if(bean.getCommentId()==0){
                itemHolder.operationTextView.setText("评价");
                itemHolder.operationTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_my_reservation_item_button));
                itemHolder.operationTextView.setTextColor(mContext.getResources().getColor(R.color.system_theme_color));
            }else{
                itemHolder.operationTextView.setText("已评价");
                itemHolder.operationTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_my_reservation_item_button_disable));
                itemHolder.operationTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else if(bean.getStatus()==2){
            itemHolder.operationTextView.setVisibility(View.GONE);
            itemHolder.invalidImageView.setVisibility(View.VISIBLE);
            itemHolder.invalidImageView.setImageResource(R.drawable.reservation_cancel);
        }else if(bean.getStatus()==3){
            itemHolder.operationTextView.setVisibility(View.GONE);
            itemHolder.invalidImageView.setVisibility(View.VISIBLE);
            itemHolder.invalidImageView.setImageResource(R.drawable.reservation_expired);
        }

    }

    @Override
    public int getItemCount() {
        return mReservationBeans.size();
    }

    @Override
    public void onClick(View v) {

        // No listener means the tap is dropped.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());

    }

    /**
     * Resolves the position delivered to the listener; an out-of-range index throws from
     * ArrayList.get.
     */
    public ReservationListBean getItem(int position)
    {
        return mReservationBeans.get(position);
    }

    private class ReservationListViewHolder extends RecyclerView.ViewHolder{

        ImageView bathIconImageView;
        TextView bathNameTextView;
        TextView startTimeTextView;
        TextView storeTextView;
        TextView operationTextView;
        ImageView invalidImageView;

        public ReservationListViewHolder(@NonNull View view){
            super(view);
            bathIconImageView = (ImageView)view.findViewById(R.id.iv_bath_icon);
            bathNameTextView = (TextView)view.findViewById(R.id.tv_bath_name);
            startTimeTextView = (TextView)view.findViewById(R.id.tv_start_time);
            storeTextView = (TextView)view.findViewById(R.id.tv_store);
            operationTextView = (TextView)view.findViewById(R.id.tv_operation);
            invalidImageView = (ImageView)view.findViewById(R.id.iv_invalid);
        }

    }
}
