/*
 * Shows deposit history where each list entry is a group of DepositRecordBean objects, and the
 * group's size picks the layout. getItemViewType returns a layout resource id as the view type. A
 * one-record group uses the single-item layout, with its fields bound to fixed views. Any other
 * group uses the multi-item layout, whose content area is filled at bind time with one inflated
 * row per record and a divider between rows. Both layouts take the store name from the group's
 * first record, and each record shows its goods title, date, signed quantity, operation type with
 * icon and color, and current surplus.
 */
package com.miveza.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.DateTimeUtil;
import com.miveza.entity.user.DepositRecordBean;
import com.miveza.main.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = DailyIncomeHeaderAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Holds one group per row; each inner list holds the records shown in that row and must not be
     * empty, since binding reads its first element.
     */
    private ArrayList<List<DepositRecordBean>> mRecords;

    public DepositRecordAdapter(Context context, ArrayList<List<DepositRecordBean>> records) {
        mContext = context;
        mRecords = records;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Here i is the view type from getItemViewType, which is a layout id, so it is compared
        // with the layout id directly; any other id falls through to the multi-item layout.
        if (i == R.layout.item_deposit_record_single_item) {
            View layoutView = View.inflate(viewGroup.getContext(), R.layout.item_deposit_record_single_item, null);
            RecyclerView.ViewHolder viewHolder = new DepositSingleItemViewHolder(layoutView);
            return viewHolder;
        } else {
            View layoutView = View.inflate(viewGroup.getContext(), R.layout.item_deposit_record_multi_item, null);
            RecyclerView.ViewHolder viewHolder = new DepositMultiItemViewHolder(layoutView);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The type is derived again from the group size, so the holder is cast to the same class
        // that onCreateViewHolder built for that type.
        int viewType = getItemViewType(i);
        if (viewType == R.layout.item_deposit_record_single_item) {
            DepositRecordBean record = mRecords.get(i).get(0);
            DepositSingleItemViewHolder singleItemViewHolder = (DepositSingleItemViewHolder) viewHolder;
            singleItemViewHolder.storeNameTextView.setText(record.getStoreName());
            singleItemViewHolder.goodsNameTextView.setText(record.getGoodtitle());
            // DateTimeUtil formats the deposit time with the pattern yyyy.MM.dd.
            String depositTime = DateTimeUtil.getDateTimeBySecond(record.getDepositTime(), "yyyy.MM.dd");
            singleItemViewHolder.depositTimeTextView.setText(depositTime);
            // Operation type 0 is shown as a deposit, so quantity 4 becomes "+4" with the save
            // icon and the first color. Any other value is shown as a pickup, so the same quantity
            // reads "-4" with the take icon and the second color.
            if (record.getOperationType() == 0) {
                singleItemViewHolder.quantityTextView.setText("+" + String.valueOf(record.getQuantity()));
                singleItemViewHolder.typeTextView.setText("寄存");
                singleItemViewHolder.typeTextView.setTextColor(Color.parseColor("#5B92E1"));
                singleItemViewHolder.typeImageView.setImageResource(R.drawable.ic_deposit_record_save);
            } else {
                singleItemViewHolder.quantityTextView.setText("-" + String.valueOf(record.getQuantity()));
                singleItemViewHolder.typeTextView.setText("取件");
                singleItemViewHolder.typeTextView.setTextColor(Color.parseColor("#FABE32"));
                singleItemViewHolder.typeImageView.setImageResource(R.drawable.ic_deposit_record_take);
            }
            singleItemViewHolder.currentSurplusTextView.setText(String.valueOf(record.getCurrentSurplus()));
        } else if (getItemViewType(i) == R.layout.item_deposit_record_multi_item) {
            // Only the first record supplies the store name, so the whole group is presented under
            // that one store.
            DepositRecordBean header = mRecords.get(i).get(0);
            DepositMultiItemViewHolder multiItemViewHolder = (DepositMultiItemViewHolder) viewHolder;
            multiItemViewHolder.storeNameTextView.setText(header.getStoreName());
            // A recycled holder still contains rows from the group it showed before, so they are
            // cleared first; without this the rows of both groups would pile up.
            multiItemViewHolder.contentLayout.removeAllViews();
            for (int index = 0; index < mRecords.get(i).size(); index++) {
                DepositRecordBean record = mRecords.get(i).get(index);
                // A fresh row is inflated for every record on every bind, with no parent. It is
                // filled through findViewById because these rows have no holder of their own.
                View layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_deposit_record_item, null);
                ((TextView) layoutView.findViewById(R.id.tv_goods_name)).setText(record.getGoodtitle());
                String depositTime = DateTimeUtil.getDateTimeBySecond(record.getDepositTime(), "yyyy.MM.dd");
                ((TextView) layoutView.findViewById(R.id.tv_deposit_time)).setText(depositTime);
                // Applies the same sign, label, color and icon rules as the single-item case.
                if (record.getOperationType() == 0) {
                    ((TextView) layoutView.findViewById(R.id.tv_quantity)).setText("+" + String.valueOf(record.getQuantity()));
                    ((TextView) layoutView.findViewById(R.id.tv_type)).setText("寄存");
                    ((TextView) layoutView.findViewById(R.id.tv_type)).setTextColor(Color.parseColor("#5B92E1"));
                    ((ImageView) layoutView.findViewById(R.id.iv_type)).setImageResource(R.drawable.ic_deposit_record_save);
                } else {
                    ((TextView) layoutView.findViewById(R.id.tv_quantity)).setText("-" + String.valueOf(record.getQuantity()));
                    ((TextView) layoutView.findViewById(R.id.tv_type)).setText("取件");
                    ((TextView) layoutView.findViewById(R.id.tv_type)).setTextColor(Color.parseColor("#FABE32"));
                    ((ImageView) layoutView.findViewById(R.id.iv_type)).setImageResource(R.drawable.ic_deposit_record_take);
                }
                ((TextView) layoutView.findViewById(R.id.tv_current_surplus)).setText(String.valueOf(record.getCurrentSurplus()));
                multiItemViewHolder.contentLayout.addView(layoutView);
                // Dividers go only between rows: a group of 3 records yields row, divider, row,
                // divider, row, which is 5 children in total.
                if (index != mRecords.get(i).size() - 1) {
                    View dividerView = LayoutInflater.from(mContext).inflate(R.layout.item_deposit_record_divider, null);
                    multiItemViewHolder.contentLayout.addView(dividerView);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Exactly one record selects the single layout; every other size selects the multi layout.
        if (mRecords.get(position).size() == 1)
            return R.layout.item_deposit_record_single_item;
        return R.layout.item_deposit_record_multi_item;
    }

    @Override
    public int getItemCount() {
        // Counts groups, not records, so 2 groups of 3 records make 2 rows.
        return mRecords.size();
    }

    @Override
    public void onClick(View v) {

    }

    private class DepositMultiItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private TextView storeNameTextView;
        /**
         * This container is emptied and refilled with record rows and dividers on every bind.
         */
        private LinearLayout contentLayout;

        public DepositMultiItemViewHolder(View layoutView) {
            super(layoutView);
            itemLayout = (LinearLayout) layoutView.findViewById(R.id.ll_item);
            storeNameTextView = (TextView) layoutView.findViewById(R.id.tv_store_name);
            contentLayout = (LinearLayout) layoutView.findViewById(R.id.ll_contents);
        }
    }

    private class DepositSingleItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private TextView storeNameTextView;
        private TextView goodsNameTextView;
        private TextView depositTimeTextView;
        private TextView quantityTextView;
        private TextView typeTextView;
        private ImageView typeImageView;
        private TextView currentSurplusTextView;

        public DepositSingleItemViewHolder(View layoutView) {
            super(layoutView);
            itemLayout = (LinearLayout) layoutView.findViewById(R.id.ll_item);
            storeNameTextView = (TextView) layoutView.findViewById(R.id.tv_store_name);
            goodsNameTextView = (TextView) layoutView.findViewById(R.id.tv_goods_name);
            depositTimeTextView = (TextView) layoutView.findViewById(R.id.tv_deposit_time);
            quantityTextView = (TextView) layoutView.findViewById(R.id.tv_quantity);
            typeTextView = (TextView) layoutView.findViewById(R.id.tv_type);
            typeImageView = (ImageView) layoutView.findViewById(R.id.iv_type);
            currentSurplusTextView = (TextView) layoutView.findViewById(R.id.tv_current_surplus);
        }
    }
}
