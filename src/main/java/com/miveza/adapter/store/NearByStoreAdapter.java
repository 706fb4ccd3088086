/*
 * Renders nearby stores in a RecyclerView, each row with a photo, name, optional distance, star
 * rating, activity-type badge and notice text. The adapter is the click listener for every row's
 * rl_near_by_store layout, and onBindViewHolder stores the position in that layout's tag. onClick
 * forwards the tag to the OnItemClickListener, and getItem turns it back into the StoreBean.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.store.StoreBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class NearByStoreAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<StoreBean> mStoreBeans;
    private OnItemClickListener mItemClickListener;

    public NearByStoreAdapter(Context context, ArrayList<StoreBean> list,OnItemClickListener listener){
        mContext = context;
        mStoreBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_near_by_store, null);
        // Set once per created view; because views are reused across positions, the position is
        // read from the tag at click time.
        view.findViewById(R.id.rl_near_by_store).setOnClickListener(this);
        NearByStoreHolder itemHolder = new NearByStoreHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        StoreBean bean = mStoreBeans.get(position);

        NearByStoreHolder itemHolder = (NearByStoreHolder) holder;
        // Rewritten on every bind so a recycled row reports its current position.
        itemHolder.itemLayout.setTag(position);
        // Store photo: Image_URL plus the corrected image path, with loading_faild shown when
        // loading fails.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bean.getStoreImg()))
                .error(R.drawable.loading_faild)
                .into(itemHolder.storeImageView);
        itemHolder.storeNameTextView.setText(bean.getStoreName());

        // A distance of exactly 0 hides the label. Any other value, negative included, is shown
        // with km appended, in Java's default number-to-string form. Both branches set visibility
        // so a recycled row does not keep a hidden or visible label from before.
        if(bean.getDistance()!=0){
            itemHolder.distanceTextView.setVisibility(View.VISIBLE);
            itemHolder.distanceTextView.setText(bean.getDistance()+"km");
        }else{
            itemHolder.distanceTextView.setVisibility(View.GONE);
        }

        // The same star level feeds the rating bar and, through string concatenation, the number
        // printed beside it, so the two always agree.
        itemHolder.storeRatingBar.setRating(bean.getStarLevel());
        itemHolder.ratingTextView.setText(bean.getStarLevel()+"");

        // Activity-type badge, built on the same Image_URL plus corrected path scheme and
        // loading_faild fallback as the store photo.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bean.getActivityType_icon()))
                .error(R.drawable.loading_faild)
                .into(itemHolder.activityTypeImageView);
        itemHolder.storeDescTextView.setText(bean.getStoreNotice());

    }

    @Override
    public int getItemCount() {
        return mStoreBeans.size();
    }

    @Override
    public void onClick(View v) {

        // A null listener silently ignores the tap.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());
    }
    public StoreBean getItem(int position)
    {
        return mStoreBeans.get(position);
    }

    private class NearByStoreHolder extends RecyclerView.ViewHolder{

        RelativeLayout itemLayout;
        ImageView storeImageView;
        TextView storeNameTextView;
        TextView distanceTextView;
        SimpleRatingBar storeRatingBar;
        TextView ratingTextView;
        ImageView activityTypeImageView;
        TextView storeDescTextView;

        public NearByStoreHolder(@NonNull View view){
            super(view);
            itemLayout = (RelativeLayout)view.findViewById(R.id.rl_near_by_store);
            storeImageView = (ImageView)view.findViewById(R.id.iv_store);
            storeNameTextView = (TextView)view.findViewById(R.id.tv_store_name);
            distanceTextView = (TextView)view.findViewById(R.id.tv_distance);
            storeRatingBar = (SimpleRatingBar)view.findViewById(R.id.rt_store);
            ratingTextView = (TextView)view.findViewById(R.id.tv_rating);
            activityTypeImageView = (ImageView)view.findViewById(R.id.iv_activity_type);
            storeDescTextView = (TextView)view.findViewById(R.id.tv_store_desc);
        }
    }
}
