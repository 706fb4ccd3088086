/*
 * Flattens a two-level spec list into one RecyclerView in which each group bean is a title row
 * followed by its spec_item children as item rows. getItemCount walks the tree to count rows and
 * stamps each bean's type, and getItem walks it again to map a flat position back to a bean.
 * getItemViewType reads the stamped type, so getItemCount must have run before any type is
 * requested. Item taps report the flat position, kept in the view tag, to the OnItemClickListener.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miveza.config.OnItemClickListener;
import com.miveza.entity.SpecItemBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class GoodsSpecAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * View-type codes, also written onto each bean by getItemCount.
     */
    public static final int TYPE_TITLE=0;
    public static final int TYPE_SPEC_ITEM=1;

    private Context mContext;
    private ArrayList<SpecItemBean> mSpecItemBeans;
    private OnItemClickListener mItemClickListener;

    public GoodsSpecAdapter(Context context,ArrayList<SpecItemBean> specs,OnItemClickListener onItemClickListener) {
        this.mContext=context;
        this.mSpecItemBeans = specs;
        this.mItemClickListener=onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_TITLE){
            View view = View.inflate(parent.getContext(),R.layout.item_spec_title,null);
            final SpecTitleHolder holder = new SpecTitleHolder(view);
            return holder;
        }else{
            View view = View.inflate(parent.getContext(),R.layout.item_spec_item,null);
            // The adapter itself is the click handler for every item text view. It is attached
            // once per created holder, and the target position comes from the tag.
            view.findViewById(R.id.tv_spec_item).setOnClickListener(this);
            final SpecItemHolder holder = new SpecItemHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecItemBean bean = getItem(position);
        if(holder instanceof SpecTitleHolder){
            SpecTitleHolder viewHolder = (SpecTitleHolder) holder;
            viewHolder.titleTextView.setText(bean.getTitle());
        }else if(holder instanceof SpecItemHolder){
            SpecItemHolder viewHolder = (SpecItemHolder) holder;
            // The tag is refreshed on each bind so that the shared onClick reports this row's
            // current flat position.
            viewHolder.itemTextView.setTag(position);
            viewHolder.itemTextView.setText(bean.getTitle());
            // Out-of-stock items are greyed out and made unclickable. In-stock items show
            // select_bg when selected and the outline otherwise.
            if(bean.isStocked()){
                viewHolder.itemTextView.setClickable(true);
                if(bean.isSelect()){
                    viewHolder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.itemTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_bg));
                }else{
                    viewHolder.itemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.spec_enable));
                    viewHolder.itemTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_c_s_w_b));
                }
            }else{
                viewHolder.itemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.spec_disable));
                viewHolder.itemTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_r_c_s_w_b));
                viewHolder.itemTextView.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts one row per group plus one per child; e.g. groups of 2 and 3 items give 1+2+1+3 =
        // 7. As a side effect it sets each group to TYPE_TITLE and each child to TYPE_SPEC_ITEM.
        int index=0;
        for (int i = 0; i < mSpecItemBeans.size(); i++) {
            index++;
            SpecItemBean group = mSpecItemBeans.get(i);
            group.setType(TYPE_TITLE);
            for (int j = 0; j < group.getSpec_item().size(); j++) {
                index++;
                SpecItemBean child = (SpecItemBean) group.getSpec_item().get(j);
                child.setType(TYPE_SPEC_ITEM);
            }
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        SpecItemBean speci = getItem(position);
        return speci.getType();
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            // The tag holds the flat position set in onBindViewHolder.
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }


    public SpecItemBean getItem(int position) {
        // Starts at -1 so the first group lands on index 0. With groups of 2 and 3 items, position
        // 3 is the second group's title and position 4 is its first child. Positions past the end
        // return null.
        int index=-1;
        SpecItemBean result=null;
        for (int i = 0; i < mSpecItemBeans.size(); i++) {
            index++;
            if(index==position){
                result= mSpecItemBeans.get(i);
                break;
            }
            SpecItemBean group = mSpecItemBeans.get(i);
            for (int j = 0; j < group.getSpec_item().size(); j++) {
                index++;
                if(index==position){
                    result=(SpecItemBean) group.getSpec_item().get(j);
                    // This break leaves only the inner loop; the result check below stops the
                    // outer loop.
                    break;
                }
            }
            if(result!=null){
                break;
            }
        }

        return result;
    }

    private class SpecTitleHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;

        public SpecTitleHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.tv_spec_title);
        }
    }

    private class SpecItemHolder extends RecyclerView.ViewHolder {

        private TextView itemTextView;

        public SpecItemHolder(View itemView) {
            super(itemView);
            itemTextView = (TextView) itemView.findViewById(R.id.tv_spec_item);
        }
    }

}
