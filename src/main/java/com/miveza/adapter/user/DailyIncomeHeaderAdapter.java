/*
 * Renders a strip of income-level headers, one per DailyIncomeHeaderBean, each labelled by its
 * level with its price in parentheses and styled as selected or not. Selection lives in the beans:
 * binding reads isSelect to pick the text color and to show or hide the indicator view. Changing
 * the selection therefore means updating the beans and rebinding. Clicks follow the same path as
 * the income rows: the header layout carries its position as a tag, onClick forwards that position
 * to the OnItemClickListener, and getItem maps it back to the bean.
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
import com.miveza.entity.user.DailyIncomeHeaderBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class DailyIncomeHeaderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = "DailyIncomeHeaderAdapter";

    private Context mContext;
    private ArrayList<DailyIncomeHeaderBean> mHeaders;
    private OnItemClickListener mItemClickListener;

    public DailyIncomeHeaderAdapter(Context context, ArrayList<DailyIncomeHeaderBean> headers, OnItemClickListener itemClickListener) {
        mContext = context;
        mHeaders = headers;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = View.inflate(viewGroup.getContext(), R.layout.item_today_incode_header, null);
        // The listener goes on the ll_header layout, which is also the view that receives the
        // position tag in onBindViewHolder, so the tag onClick reads is always the one binding
        // wrote.
        layoutView.findViewById(R.id.ll_header).setOnClickListener(this);
        RecyclerView.ViewHolder viewHolder = new TodayIncomeHeaderViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TodayIncomeHeaderViewHolder headerViewHolder = (TodayIncomeHeaderViewHolder) viewHolder;
        headerViewHolder.itemLayout.setTag(Integer.valueOf(i));
        DailyIncomeHeaderBean header = mHeaders.get(i);
        // Levels 0 through 4 each map to a fixed label; for example, level 2 with price 15 shows
        // the level-two label followed by "（15）". A level outside that range sets no text, so the
        // view keeps whatever it held before.
        switch (header.getLevel()) {
            case 0:
                headerViewHolder.headerTextView.setText("自己（" + header.getPrice() + "）");
                break;
            case 1:
                headerViewHolder.headerTextView.setText("一级（" + header.getPrice() + "）");
                break;
            case 2:
                headerViewHolder.headerTextView.setText("二级（" + header.getPrice() + "）");
                break;
            case 3:
                headerViewHolder.headerTextView.setText("三级（" + header.getPrice() + "）");
                break;
            case 4:
                headerViewHolder.headerTextView.setText("客户（" + header.getPrice() + "）");
                break;
        }
        // Both branches set the color and the visibility, because a recycled holder may still show
        // the state of the header it bound last; dropping either branch would leave a stale
        // highlight or indicator on another header.
        if (header.isSelect()) {
            headerViewHolder.headerTextView.setTextColor(mContext.getResources().getColor(R.color.system_theme_color));
            headerViewHolder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.headerTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            headerViewHolder.indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size();
    }

    public DailyIncomeHeaderBean getItem(int position) {
        return mHeaders.get(position);
    }

    @Override
    public void onClick(View v) {
        // Same contract as the income rows: the tag is the Integer position from binding, and
        // without a listener the click does nothing.
        if (mItemClickListener != null)
            mItemClickListener.onItemClick((Integer) v.getTag());
    }

    private class TodayIncomeHeaderViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView headerTextView;
        private View indicatorView;

        public TodayIncomeHeaderViewHolder(View layoutView) {
            super(layoutView);
            itemLayout = (RelativeLayout) layoutView.findViewById(R.id.ll_header);
            headerTextView = (TextView) layoutView.findViewById(R.id.tv_header);
            indicatorView = layoutView.findViewById(R.id.v_indicator);
        }
    }
}
