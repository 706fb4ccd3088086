/*
 * Shows each DailyIncomeBean in the caller's list as a RecyclerView row, with its order id, price
 * and formatted creation time after fixed labels. A click on a row's inner layout reaches the
 * adapter's single onClick. That method reads the position tag written during binding and hands it
 * to the OnItemClickListener, and getItem lets the caller turn that position back into a bean. The
 * list is held by reference and read on every bind and every count, so the rows always reflect the
 * caller's own list.
 */
package com.miveza.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.DateTimeUtil;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.user.DailyIncomeBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class DailyIncomeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = DailyIncomeHeaderAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<DailyIncomeBean> mIncomes;
    private OnItemClickListener mItemClickListener;

    public DailyIncomeAdapter(Context context, ArrayList<DailyIncomeBean> incomes, OnItemClickListener itemClickListener) {
        mContext = context;
        mIncomes = incomes;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = View.inflate(viewGroup.getContext(), R.layout.item_daily_income, null);
        // One listener instance serves every row, and rows are told apart only by the tag set in
        // onBindViewHolder.
        layoutView.findViewById(R.id.ll_item).setOnClickListener(this);
        RecyclerView.ViewHolder viewHolder = new DailyIncomeViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DailyIncomeBean income = mIncomes.get(i);
        DailyIncomeViewHolder incomeViewHolder = (DailyIncomeViewHolder) viewHolder;
        // The tag is rewritten on every bind because a recycled holder moves to new positions;
        // binding position 3 stores tag 3, which onClick then passes on.
        incomeViewHolder.itemLayout.setTag(Integer.valueOf(i));
        incomeViewHolder.orderIdTextView.setText("订单编号：" + income.getOrderid());
        incomeViewHolder.orderPriceTextView.setText("佣金金额：" + income.getPrice());
        // DateTimeUtil renders createtime with the pattern yyyy-MM-dd HH:mm, and the label is
        // prefixed to the result.
        String formatTime = DateTimeUtil.getDateTimeBySecond(income.getCreatetime(), "yyyy-MM-dd HH:mm");
        incomeViewHolder.orderTimeTextView.setText("申请时间：" + formatTime);
    }

    @Override
    public int getItemCount() {
        return mIncomes.size();
    }

    public DailyIncomeBean getItem(int position) {
        return mIncomes.get(position);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the tag being the Integer written in onBindViewHolder; with no
        // listener set, clicks are ignored.
        if (mItemClickListener != null)
            mItemClickListener.onItemClick((Integer) v.getTag());
    }

    private class DailyIncomeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private TextView orderIdTextView;
        private TextView orderPriceTextView;
        private TextView orderTimeTextView;

        public DailyIncomeViewHolder(View layoutView) {
            super(layoutView);
            itemLayout = (LinearLayout) layoutView.findViewById(R.id.ll_item);
            orderIdTextView = (TextView) layoutView.findViewById(R.id.tv_order_id);
            orderPriceTextView = (TextView) layoutView.findViewById(R.id.tv_order_price);
            orderTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_time);
        }
    }
}
