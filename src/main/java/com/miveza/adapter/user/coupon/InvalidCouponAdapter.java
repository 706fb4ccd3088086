/*
 * Binds CouponBean items into rows built from item_invalid_coupon. Each row shows the name, the
 * description, the validity dates, the icon from getInvalidIcon, and a status badge picked from
 * the coupon's status code. Here the whole row view carries both the position tag and the click
 * listener, so a tap anywhere on the row reports the bound position to the OnItemClickListener.
 * The list given to the constructor is held by reference and read on every bind, count and getItem
 * call.
 */
package com.miveza.adapter.user.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.adapter.user.DailyIncomeHeaderAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.user.coupon.CouponBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class InvalidCouponAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private ArrayList<CouponBean> mCoupons;
    private static final String TAG = DailyIncomeHeaderAdapter.class.getSimpleName();

    public InvalidCouponAdapter(Context context, ArrayList<CouponBean> coupons, OnItemClickListener onItemClickListener){
        mContext = context;
        mCoupons = coupons;
        mItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent; the root view itself is the click target here, not an inner
        // layout.
        View itemView = View.inflate(parent.getContext(), R.layout.item_invalid_coupon, null);
        itemView.setOnClickListener(this);
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        CouponBean coupon = mCoupons.get(position);
        CouponViewHolder couponViewHolder = (CouponViewHolder)viewHolder;
        // The tag goes on itemView, the same view that carries the listener, so onClick reads the
        // position from it.
        couponViewHolder.itemView.setTag(position);
        couponViewHolder.couponNameTextView.setText(coupon.getCouponName());
        couponViewHolder.couponDescTextView.setText(String.valueOf(coupon.getCouponDescription()));
        // Start and end dates are treated as seconds, formatted as yyyy.MM.dd, and filled into the
        // two arguments of coupon_valid_date.
        couponViewHolder.dateTextView.setText(String.format(mContext.getResources().getString(R.string.coupon_valid_date), DateTimeUtil.getDateTimeBySecond(coupon.getStartDate(), "yyyy.MM.dd"),
                DateTimeUtil.getDateTimeBySecond(coupon.getEndDate(), "yyyy.MM.dd")));
        // The address is the configured image base plus the corrected invalid-icon path; the
        // loading_faild drawable appears if the load fails.
        GlideApp.with(mContext).load(AppConfig.Image_URL + StringUtil.correctImageUrl(coupon.getInvalidIcon()))
                .error(R.drawable.loading_faild).into(couponViewHolder.couponIconImageView);
        // Status 2 selects ic_invalid_coupon and status 1 selects ic_used_coupon; any other value
        // leaves the badge with whatever drawable it already had.
        if (coupon.getStatus() == 2){
            couponViewHolder.statusImageView.setImageResource(R.drawable.ic_invalid_coupon);
        } else if (coupon.getStatus() == 1){
            couponViewHolder.statusImageView.setImageResource(R.drawable.ic_used_coupon);
        }
    }

    @Override
    public int getItemCount() {
        return mCoupons.size();
    }

    /**
     * Returns the coupon at a position, such as one delivered through OnItemClickListener; it has
     * the bounds of the backing list.
     */
    public CouponBean getItem(int position){
        return mCoupons.get(position);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null){
            // The cast unboxes the Integer position that was set during binding.
            mItemClickListener.onItemClick((int)v.getTag());
        }
    }

    /**
     * Holds the row's child views, including the status badge that the regular coupon holder does
     * not have.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private ImageView backgroundImageView;
        private TextView couponNameTextView;
        private TextView couponDescTextView;
        private TextView dateTextView;
        private ImageView couponIconImageView;
        private ImageView statusImageView;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            backgroundImageView = itemView.findViewById(R.id.iv_background);
            couponNameTextView = itemView.findViewById(R.id.tv_coupon_name);
            couponDescTextView = itemView.findViewById(R.id.tv_coupon_desc);
            dateTextView = itemView.findViewById(R.id.tv_date);
            couponIconImageView = itemView.findViewById(R.id.iv_coupon_icon);
            statusImageView = itemView.findViewById(R.id.iv_status);
        }
    }
}
