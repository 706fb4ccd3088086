/*
 * Binds a list of HomeClassBean entries to a RecyclerView. Positions 0 and 1 get an icon-and-title
 * layout; later positions get an icon with main and sub titles. onCreateViewHolder inflates the
 * layout for the type from getItemViewType and makes the adapter the row container's click
 * listener. onBindViewHolder loads the icon with Glide from AppConfig.Image_URL plus the corrected
 * path and stores the position as the container's tag. onClick reads that tag back for the
 * listener, so a click reports the position from the last bind.
 */
package com.miveza.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.home.HomeClassBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class HomeDirectAccessAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Kept by reference, not copied, so the adapter sees later changes to this list; getItemCount
     * and binding read it on each call.
     */
    private ArrayList<HomeClassBean> mHomeClassBeans;
    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener mItemClickListener;

    public HomeDirectAccessAdapter(Context context,ArrayList<HomeClassBean> homeClassBeans,OnItemClickListener itemClickListener) {
        super();
        mContext = context;
        mHomeClassBeans = homeClassBeans;
        mItemClickListener = itemClickListener;
    }

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_FIRST_ROW = 0;
    private static final int TYPE_OTHER_ROW = 1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == TYPE_FIRST_ROW){
            View view = View.inflate(viewGroup.getContext(), R.layout.item_home_direct_access_first_row, null);
            // The adapter is the one click listener for every holder; which row was clicked comes
            // from the tag set in onBindViewHolder, not from the listener.
            view.findViewById(R.id.rl_direct_access_first_row).setOnClickListener(this);
            RecyclerView.ViewHolder holder = new FirstRowViewHolder(view);
            return holder;
        }
        else {//TYPE_OTHER_ROW
            View view = View.inflate(viewGroup.getContext(), R.layout.item_home_direct_access_other_row, null);
            // Same scheme as the first-row branch, on the other layout's container.
            view.findViewById(R.id.rl_direct_access_other_row).setOnClickListener(this);
            RecyclerView.ViewHolder holder = new OtherRowViewHolder(view);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        HomeClassBean homeClassBean = mHomeClassBeans.get(i);
        // Recomputes the type from the position, matching the holder created for it, so the cast
        // below succeeds.
        if(getItemViewType(i) == TYPE_FIRST_ROW ) {
            FirstRowViewHolder viewHolder = (FirstRowViewHolder) recyclerViewHolder;
            // Rewritten on each bind because holders are recycled; onClick unboxes this Integer.
            viewHolder.itemLayout.setTag(i);

            // Shows the loading_faild drawable if the icon fails to load.
            GlideApp.with(mContext)
                    .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(homeClassBean.getIcon()))
                    .error(R.drawable.loading_faild)
                    .into(viewHolder.classImageView);
            viewHolder.classTextView.setText(homeClassBean.getTitle());
        }
        else{
            // Positions from 2 on show main and sub titles instead of one title.
            OtherRowViewHolder viewHolder = (OtherRowViewHolder) recyclerViewHolder;
            viewHolder.itemLayout.setTag(i);

            GlideApp.with(mContext)
                    .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(homeClassBean.getIcon()))
                    .error(R.drawable.loading_faild)
                    .into(viewHolder.classImageView);
            viewHolder.classMainTitleTextView.setText(homeClassBean.getMain_title());
            viewHolder.classSubTitleTextView.setText(homeClassBean.getSub_title());

        }
    }

    @Override
    public int getItemCount() {
        return mHomeClassBeans.size();
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // Casts the tag to Integer, so the container must have been bound before it can be
            // clicked.
            mItemClickListener.onItemClick((Integer)v.getTag());
        }
    }

    /**
     * Holder for positions 0 and 1; itemLayout is the same container that received the click
     * listener.
     */
    private class FirstRowViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView classImageView;
        TextView classTextView;

        public FirstRowViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rl_direct_access_first_row);
            classImageView =  view.findViewById(R.id.iv_class);
            classTextView =  view.findViewById(R.id.tv_class);
        }
    }

    /**
     * Holder for positions from 2 on, with separate main and sub title views.
     */
    private class OtherRowViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView classImageView;
        TextView classMainTitleTextView;
        TextView classSubTitleTextView;

        public OtherRowViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rl_direct_access_other_row);
            classImageView =  view.findViewById(R.id.iv_class);
            classMainTitleTextView =  view.findViewById(R.id.tv_class_main_title);
            classSubTitleTextView = view.findViewById(R.id.tv_class_sub_title);
        }
    }

    /**
     * Gives callers the bean for a position reported through onItemClick.
     */
    public HomeClassBean getItem(int index) {
        return mHomeClassBeans.get(index);
    }

    /**
     * For a list of five, the types are 0, 0, 1, 1, 1; a list of one uses only the first-row type.
     */
    @Override
    public int getItemViewType(int position) {
        // The first two items use the first-row layout
        if (position == 0 || position == 1) {
            return TYPE_FIRST_ROW;
        } else {
            return TYPE_OTHER_ROW;
        }
    }
}
