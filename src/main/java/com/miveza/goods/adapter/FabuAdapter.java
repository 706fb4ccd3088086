/*
 * Binds posted comment rows with avatar, text, nickname, a formatted creation time and a grid of
 * images. The image string is split on underscores and handed to a nested Imageadapter, which
 * fills the SodukuGridView with square cells a third of the screen width minus 20 dp; the grid
 * itself is set to 2.5 cells wide. The holder field keeps the most recently bound row holder, and
 * myadapter loads its images through that field.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.ImageBig;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CommentBean;
import com.miveza.main.R;
import com.view.widget.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class FabuAdapter extends CommonAdapter<CommentBean> {

    int imageHeight;
    int imageWidth;
    /**
     * Field initialisers run after the super constructor, so this reads whatever mContext
     * CommonAdapter has set by then.
     */
    LayoutInflater inflater = LayoutInflater.from(mContext);
    Context context;
    public FabuAdapter(Context context, List<CommentBean> datas, int Layoutid) {
        super(context, datas, Layoutid);
        this.context=context;
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3
                - ScreenDetail.dip2px(context, 20.0F);

    }

    ViewHolder holder ;
    @Override
    public void convert(ViewHolder holder, CommentBean item, int position) {
        this.holder =  holder;
        holder.setText(R.id.detail_pingluncontent, item.getContent());
        holder.setText(R.id.detail_pinglunname, item.getNickname());

        if (item.getHeadimgurl() == null) {
            holder.setImageResource(R.id.detail_pingluicon, R.drawable.icon);
        } else {
            holder.setImageBigUrl(R.id.detail_pingluicon, item.getHeadimgurl());
        }
        // createtime is read as seconds and multiplied by 1000 to get milliseconds; e.g. "12"
        // becomes 12000. A non-numeric or null value throws here.
        String date = DateTimeUtil.timedate1(Long.parseLong(item.getCreatetime()) * 1000);
        holder.setText(R.id.date,date);
        showImage(holder, item.getImages());
    }

    private void showImage(ViewHolder holder, String images) {
        SodukuGridView gridview =(SodukuGridView) holder.getView(R.id.MyHGridList);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) gridview.getLayoutParams();
        // Grid width is 2.5 cells, truncated to int; e.g. 300 px cells give a 750 px grid.
        layoutParams.width= (int) (2.5*imageWidth);
        gridview.setLayoutParams(layoutParams);
         // images is joined by "_". With ten characters or fewer, the grid's adapter is cleared.
         if (images.length() > 10) {
            // Each underscore-separated part becomes one grid cell; e.g. "a001.jpg_b.jpg" yields
            // two entries.
            String temp[] = images.split("_");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
             System.out.println(images+"    "+list.size());

            // A fresh Imageadapter is built on each bind, so the grid always matches the current
            // row's images.
            gridview.setAdapter(new Imageadapter(context, list,R.layout.layout_image));
        } else {
            gridview.setAdapter(null);
        }
    }

    /**
     * Alternative rendering that fills the images LinearLayout directly, as CommentAdapter does,
     * but reads getImages and adds type 1 to the ImageBig intent.
     */
    private void showImage(ViewHolder holder, CommentBean item) {
        LinearLayout imagesview = (LinearLayout) holder.getView(R.id.images);
        imagesview.removeAllViews();
        System.out.println(item.getReply_images());
        if (item.getImages().length() > 10) {
            String imagespath = item.getImages();
            String images[] = imagespath.split("_");
            int i;
            for (i = 0; i < images.length; i++) {
                View v = inflater.inflate(R.layout.layout_image, null);
                imagesview.addView(v);
                final int position = i;
                holder.setImageUrl(v, R.id.image, images[i], imageWidth, imageHeight);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (images != null && images.length > 0) {
                            Intent intent = new Intent(mContext, ImageBig.class);
                            intent.putExtra("index", position);
                            intent.putExtra("imageUrl", images);
                            intent.putExtra("type",1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
    /**
     * An inner class, so it reads the outer adapter's cell size; each image is loaded square at
     * imageWidth by imageHeight.
     */
    private class Imageadapter extends CommonAdapter<String> {
        public Imageadapter(Context context, List<String> datas,int layoutid) {
            super(context, datas, layoutid);
            System.out.println(datas.size());
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            System.out.println(item+"  "+position);
            holder.setImageUrl(R.id.image, item, imageWidth, imageHeight);
        }
    }
    /**
     * A minimal BaseAdapter over a string list: getItem returns null, getItemId returns 0, and
     * getView reuses convertView when one is given.
     */
    private class myadapter extends BaseAdapter {
        List<String> data;
        public myadapter(List<String> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_image, null);
            }
            // Loads through the outer holder field set in convert, so a row must have been bound
            // before this view is drawn.
            holder.setImageUrl(convertView, R.id.image, data.get(position), imageWidth, imageHeight);
            return convertView;
        }
    };

}
