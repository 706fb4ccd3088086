/*
 * Shows a RecyclerView list of reservation time periods, each row reading "start - end" and styled
 * by the period's state. The adapter keeps the caller's list and listener. onBindViewHolder stores
 * each row's position as a tag on its layout, and the one onClick handler shared by all rows reads
 * that tag back and passes it to the listener. Selection lives in each bean's select flag, so the
 * caller sets the flag and rebinds; getSelectedItem then finds the chosen period by scanning the
 * list.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveza.config.OnItemClickListener;
import com.miveza.entity.home.ReservationTimePeriodBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class ReservationTimePeriodAdapter extends RecyclerView.Adapter  implements View.OnClickListener{

    private static final String TAG = "ReservationTimePeriodAdapter";

    private Context mContext;
    /**
     * The caller's list is held by reference, and getItemCount, getItem and getSelectedItem all
     * read it directly, so changes the caller makes show up on the next bind.
     */
    private ArrayList<ReservationTimePeriodBean.PeriodsBean> mPeriodBeans;
    private OnItemClickListener mItemClickListener;

    public ReservationTimePeriodAdapter(Context context, ArrayList<ReservationTimePeriodBean.PeriodsBean> appointmentBeans, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mPeriodBeans = appointmentBeans;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_reservation_time_period, null);
        // The adapter itself is the click listener for every row and keeps no per-row state, so
        // the reported position comes only from the tag set in onBindViewHolder.
        view.findViewById(R.id.rl_reservation_time_period).setOnClickListener(this);
        return new ReservationTimePeriodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReservationTimePeriodBean.PeriodsBean periodsBean = mPeriodBeans.get(position);
        ReservationTimePeriodViewHolder reservationViewHolder = (ReservationTimePeriodViewHolder)holder;
        // A recycled view gets a new tag on each bind, so the reported position always matches the
        // row's current content.
        reservationViewHolder.itemLayout.setTag(position);
        reservationViewHolder.timePeriodTextView.setText(periodsBean.getStartTime()+" - "+periodsBean.getEndTime());

        // The select flag overrides every other state: a selected period gets the selected
        // background and white text whatever its reservation values are.
        if(periodsBean.isSelect()){
            // 选中状态
            reservationViewHolder.timePeriodTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reservation_selected));
            reservationViewHolder.timePeriodTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            // isReservation 1 gives the bookable look, and isReservation 0 with isSelfBath 1 gives
            // the self-service look. Any other pair falls to the disabled look, e.g. isReservation
            // 0 with isSelfBath 0, or an isReservation of 2.
            if((periodsBean.getIsReservation() == 1)){
                // 预约界面
                reservationViewHolder.timePeriodTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reservation_enable));
                reservationViewHolder.timePeriodTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_service_enable));
            }else if((periodsBean.getIsReservation() == 0)&&(periodsBean.getIsSelfBath() == 1)){
                // 自助界面
                reservationViewHolder.timePeriodTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reservation_self_service));
                reservationViewHolder.timePeriodTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_service_self_service));
            }else {
                // 禁用界面
                reservationViewHolder.timePeriodTextView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reservation_disable));
                reservationViewHolder.timePeriodTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_service_disable));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPeriodBeans.size();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing.
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mItemClickListener.onItemClick((int) v.getTag());
        }
    }

    public ReservationTimePeriodBean.PeriodsBean getItem(int position) {
        return mPeriodBeans.get(position);
    }

    //获取当前被设置selected的值
    public ReservationTimePeriodBean.PeriodsBean getSelectedItem() {
        // Returns the first bean whose select flag is set, or null if none is. If several are set,
        // only the earliest in the list is returned.
        for (int i = 0; i < mPeriodBeans.size(); i++) {
            if (mPeriodBeans.get(i).isSelect()){
                return mPeriodBeans.get(i);
            }
        }
        return null;
    }

    private class ReservationTimePeriodViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView timePeriodTextView;

        public ReservationTimePeriodViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_reservation_time_period);
            timePeriodTextView = itemView.findViewById(R.id.tv_reservation_time_period);
        }
    }
}
