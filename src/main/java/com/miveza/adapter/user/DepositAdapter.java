/*
 * Lists DepositBean entries one row each, showing the goods title, the deposited quantity and the
 * remaining quantity as plain numbers. The whole row view is the click target. Binding stores the
 * position as the row's tag, onClick forwards it to the OnItemClickListener, and getItem resolves
 * it to the bean. Rows are drawn straight from the caller's list each time they bind.
 */
package com.miveza.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveza.config.OnItemClickListener;
import com.miveza.entity.user.DepositBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class DepositAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = DailyIncomeHeaderAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<DepositBean> mDeposits;
    private OnItemClickListener mItemClickListener;

    public DepositAdapter(Context context, ArrayList<DepositBean> deposits, OnItemClickListener itemClickListener) {
        mContext = context;
        mDeposits = deposits;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = View.inflate(viewGroup.getContext(), R.layout.item_deposit, null);
        // The listener sits on the inflated root, which is also the holder's itemView, so the tag
        // written to itemView during binding is the one onClick reads.
        layoutView.setOnClickListener(this);
        RecyclerView.ViewHolder viewHolder = new DepositViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DepositBean deposit = mDeposits.get(i);
        DepositViewHolder depositViewHolder = (DepositViewHolder) viewHolder;
        // The int position is autoboxed to an Integer, matching the cast in onClick.
        depositViewHolder.itemView.setTag(i);
        depositViewHolder.goodsTitleTextView.setText(deposit.getGoodtitle());
        // The quantities go through String.valueOf because passing an int to setText directly
        // would be taken as a string resource id rather than as text.
        depositViewHolder.depositTotalCount.setText(String.valueOf(deposit.getDepositQuantity()));
        depositViewHolder.depositRemainCount.setText(String.valueOf(deposit.getSurplusQuantity()));
    }

    @Override
    public int getItemCount() {
        return mDeposits.size();
    }

    public DepositBean getItem(int position) {
        return mDeposits.get(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener was given; otherwise the listener receives the row's
        // adapter position.
        if (mItemClickListener != null)
            mItemClickListener.onItemClick((Integer) v.getTag());
    }

    private class DepositViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;

        private TextView goodsTitleTextView;
        private TextView depositTotalCount;
        private TextView depositRemainCount;

        public DepositViewHolder(View layoutView) {
            super(layoutView);
            itemLayout = (RelativeLayout) layoutView.findViewById(R.id.rl_item);
            goodsTitleTextView = (TextView) layoutView.findViewById(R.id.tv_goods_title);
            depositTotalCount = (TextView) layoutView.findViewById(R.id.tv_deposit_total_count);
            depositRemainCount = (TextView) layoutView.findViewById(R.id.tv_deposit_remain_count);
        }
    }
}
