/*
 * Shows reservation days in a RecyclerView, each with a main title and a formatted month-day
 * subtitle, and highlights entries whose isSelect flag is set. The adapter listens on each row's
 * rl_reservation_day view, binding stores the position in its tag, and onClick forwards it to the
 * OnItemClickListener. Selection lives in the beans rather than the adapter. Colors change only
 * when a row is rebound after its flag changes, and getSelectedItem reads the flags back.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.DateTimeUtil;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.home.ReservationTimePeriodBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class ReservationDayAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = "ReservationDayAdapter";

    private Context mContext;
    private ArrayList<ReservationTimePeriodBean> mPeriodBeans;
    private OnItemClickListener mItemClickListener;

    public ReservationDayAdapter(Context context, ArrayList<ReservationTimePeriodBean> list, OnItemClickListener listener){
        mContext = context;
        mPeriodBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_reservation_day, null);
        // One listener, the adapter, serves every row; the row is identified by the tag written at
        // bind time.
        view.findViewById(R.id.rl_reservation_day).setOnClickListener(this);
        ReservationDayViewHolder viewHolder = new ReservationDayViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ReservationTimePeriodBean bean = mPeriodBeans.get(position);

        ReservationDayViewHolder itemHolder = (ReservationDayViewHolder)holder;
        itemHolder.itemLayout.setTag(position);

        itemHolder.mainTitleTextView.setText(bean.getDate_main_title());
        // The subtitle value goes to DateTimeUtil.getDateTimeBySecond with a month-day pattern
        // that ends in the 月 and 日 characters.
        itemHolder.subTitleTextView.setText(DateTimeUtil.getDateTimeBySecond(bean.getDate_sub_title(),"MM月dd日"));

        // Selected rows use the theme color for both titles; others use #666666 for the main title
        // and #999999 for the subtitle. Both branches set colors because recycled rows would
        // otherwise keep the previous highlight.
        if(bean.isSelect()){
            itemHolder.mainTitleTextView.setTextColor(mContext.getResources().getColor(R.color.system_theme_color));
            itemHolder.subTitleTextView.setTextColor(mContext.getResources().getColor(R.color.system_theme_color));
        }else {
            itemHolder.mainTitleTextView.setTextColor(Color.parseColor("#666666"));
            itemHolder.subTitleTextView.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public int getItemCount() {
        return mPeriodBeans.size();
    }

    @Override
    public void onClick(View v) {

        // Without a listener the tap has no effect.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());
    }

    public ReservationTimePeriodBean getItem(int position)
    {
        return mPeriodBeans.get(position);
    }

    /**
     * A linear scan that returns the first bean whose isSelect is true. It returns null for an
     * empty list or when nothing is selected, and if several beans are flagged, only the lowest
     * index is returned.
     */
    public ReservationTimePeriodBean getSelectedItem()
    {
        ReservationTimePeriodBean bean = null;

        for(int i =0;i<mPeriodBeans.size();i++)
        {
            if(mPeriodBeans.get(i).isSelect()){
                bean = mPeriodBeans.get(i);
                break;
            }
        }

        return bean;
    }

    private class ReservationDayViewHolder extends RecyclerView.ViewHolder{

        LinearLayout itemLayout;
        TextView mainTitleTextView;
        TextView subTitleTextView;

        public ReservationDayViewHolder(@NonNull View view){
            super(view);
            // The cast requires the layout to declare rl_reservation_day as a LinearLayout; any
            // other view type throws ClassCastException here.
            itemLayout = (LinearLayout)view.findViewById(R.id.rl_reservation_day);
            mainTitleTextView = (TextView)view.findViewById(R.id.tv_reservation_day_main_title);
            subTitleTextView = (TextView)view.findViewById(R.id.tv_reservation_day_sub_title);
        }
    }
}
