/*
 * Shows one image per HomeSpecialActivityBean in a RecyclerView and reports taps as list positions
 * to an OnItemClickListener. The adapter listens on each row's rl_special_activity layout, and
 * binding stores the row position in that layout's tag. onClick hands the tag to the listener,
 * which can turn it back into a bean with getItem.
 */
package com.miveza.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.home.HomeSpecialActivityBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class HomeSpecialActivityAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<HomeSpecialActivityBean> mSpecialActivityBeans;
    private OnItemClickListener mItemClickListener;

    public HomeSpecialActivityAdapter(Context context, ArrayList<HomeSpecialActivityBean> list,OnItemClickListener listener)
    {
        mContext = context;
        mSpecialActivityBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_home_special_activity, null);
        // Registered once when the view is created, while the view is later rebound to other
        // positions; this is why the position travels in the tag and is not captured here.
        view.findViewById(R.id.rl_special_activity).setOnClickListener(this);
        ViewHolder viewHolder = new SpecialActivityItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        HomeSpecialActivityBean item = mSpecialActivityBeans.get(position);
        SpecialActivityItemHolder itemHolder = (SpecialActivityItemHolder)holder;
        // Refreshed on each bind so the tag matches the item currently shown.
        itemHolder.itemLayout.setTag(position);
        // Loads Image_URL plus the corrected image path and falls back to loading_faild on
        // failure.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(item.getImage()))
                .error(R.drawable.loading_faild).into(itemHolder.itemImageView);
    }

    @Override
    public int getItemCount() {
        return mSpecialActivityBeans.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is ignored.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());
    }

    private class SpecialActivityItemHolder extends ViewHolder{

        private ImageView itemImageView;
        private RelativeLayout itemLayout;

        public SpecialActivityItemHolder(@NonNull View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(R.id.iv_special_activity);
            itemLayout = itemView.findViewById(R.id.rl_special_activity);
        }
    }

    /**
     * Takes the same index the listener receives; an index outside the list makes ArrayList.get
     * throw IndexOutOfBoundsException.
     */
    public HomeSpecialActivityBean getItem(int position)
    {
        return mSpecialActivityBeans.get(position);
    }
}
