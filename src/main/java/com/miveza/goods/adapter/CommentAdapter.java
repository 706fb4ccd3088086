/*
 * Binds comment rows with text, nickname, an avatar that falls back to a bundled icon when its URL
 * is null, and a strip of reply images. The image string is split on underscores into thumbnails
 * sized a third of the screen width minus 20 dp. Tapping a thumbnail opens ImageBig with the whole
 * array and the tapped index.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytetor.utils.ImageBig;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CommentBean;
import com.miveza.main.R;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentBean> {

    int imageHeight;
    int imageWidth;

    public CommentAdapter(Context context, List<CommentBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
        // E.g. a 1080 px screen where dip2px gives 60 px for 20 dp yields 360 - 60 = 300 px for
        // each side.
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3
                - ScreenDetail.dip2px(context, 20.0F);

    }


    @Override
    public void convert(ViewHolder holder, CommentBean item, int position) {
        holder.setText(R.id.detail_pingluncontent, item.getContent());
        holder.setText(R.id.detail_pinglunname, item.getNickname());
        if (item.getHeadimgurl() == null) {
            holder.setImageResource(R.id.detail_pingluicon, R.drawable.icon);
        } else {
            holder.setImageBigUrl(R.id.detail_pingluicon, item.getHeadimgurl());
        }
        showImage(holder, item);
    }

    private void showImage(ViewHolder holder, CommentBean item) {
        LinearLayout imagesview = (LinearLayout) holder.getView(R.id.images);
        // Cleared first because the row may be recycled from another comment; without this,
        // thumbnails would pile up across binds.
        imagesview.removeAllViews();
        System.out.println(item.getReply_images());
        // Strings of ten characters or fewer count as having no images and leave the strip empty;
        // getReply_images must not return null, or length() throws.
        if (item.getReply_images().length() > 10) {
            String imagespath = item.getReply_images();
            String images[] = imagespath.split("_");
            int i;
            for (i = 0; i < images.length; i++) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View v = inflater.inflate(R.layout.layout_image, null);
                imagesview.addView(v);
                // Copied into a final local so each click listener keeps its own index.
                final int position = i;
                holder.setImageUrl(v, R.id.image, images[i], imageWidth, imageHeight);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (images != null && images.length > 0) {
                            Intent intent = new Intent(mContext, ImageBig.class);
                            intent.putExtra("index", position);
                            intent.putExtra("imageUrl", images);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
