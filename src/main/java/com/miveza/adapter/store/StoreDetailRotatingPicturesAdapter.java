/*
 * Shows the pictures of a store detail carousel from an array of image paths, each drawn with
 * rounded corners. Each row's position is kept as a tag on its item layout. The shared onClick
 * hands the listener the whole path array along with the index of the tapped picture.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.main.R;

public class StoreDetailRotatingPicturesAdapter extends RecyclerView.Adapter  implements View.OnClickListener {

    private static final String TAG = "StoreDetailRotatingPicturesAdapter";

    private Context mContext;
    private String[] mImageUrls;
    private StoreRotatingPicturesItemClickListener mListener;

    public StoreDetailRotatingPicturesAdapter(Context context, String[] imageUrls, StoreRotatingPicturesItemClickListener itemClickListener) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
        this.mListener = itemClickListener;
    }

    /**
     * 先要设置轮播图子布局
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row's item layout uses this adapter as its click listener, so the tag is the only
        // link back to the picture.
        View view = View.inflate(parent.getContext(), R.layout.item_store_detail_rotating_pictures, null);
        view.findViewById(R.id.ll_item).setOnClickListener(this);
        return new ImageItemHolder(view);
    }

    /**
     * 设置轮播图内容
     * @param holder 解析holder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageItemHolder itemImageItemHolder = (ImageItemHolder)holder;
        // The tag is reset on each bind, so a recycled row reports the index of the picture it now
        // shows.
        itemImageItemHolder.itemLayout.setTag(position);
        // Glide's RoundedCorners takes its radius in pixels, so the corners are 5 px at any screen
        // density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        GlideApp
                .with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(mImageUrls[position]))
                .error(R.drawable.loading_faild)
                .apply(options)
                .into(itemImageItemHolder.itemImageView);
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so the array must not be null.
        return mImageUrls.length;
    }

    @Override
    public void onClick(View v) {
        // The listener is used without a null check, so one must be given to the constructor; it
        // receives the same array the adapter holds.
        mListener.onItemClick(mImageUrls, (int)v.getTag());
    }

    public interface StoreRotatingPicturesItemClickListener {
        /**
         * 点击店铺详情轮播图
         * @param imageUrls 轮播图
         * @param index 轮播图对应的索引
         */
        void onItemClick(String[] imageUrls, int index);
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;
        LinearLayout itemLayout;

        public ImageItemHolder(View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(R.id.iv_picture);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
