/*
 * Binds each CommentBean1 to a comment row showing its text, nickname, avatar, date, like count
 * and a grid of its images. The images field is one "_"-joined string; showImage splits it into a
 * list that backs a new inner Imageadapter for that row. The inner adapter reads the outer
 * imageWidth, imageHeight and listener fields, so a listener set after binding is still reached
 * when an image is tapped. Like taps report only the row position, while image taps report the row
 * position and the image index.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cytetor.utils.ImageBig;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CommentBean;
import com.miveza.entity.CommentBean1;
import com.miveza.main.R;
import com.view.widget.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class SuCaiAdapter extends CommonAdapter<CommentBean1> {
    LayoutInflater inflater;
    public SuCaiAdapter(Context context, List<CommentBean1> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        inflater =LayoutInflater.from(mContext);
        this.context=context;
        // The image side is one third of the screen width minus dip2px of 20. For example, with
        // widthPixels 1080 and dip2px returning 60, 360 - 60 = 300 pixels.
        imageHeight =imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3 - ScreenDetail.dip2px(context, 20);
    }

    int imageWidth;
    int imageHeight;
    Context context;
    /**
     * Shared by the like button and by every Imageadapter; while it is null, taps are ignored.
     */
    OnAdapterItemChangeListener OnAdapterItemChangeListener;

    public void setOnAdapterItemChangeListener(
            OnAdapterItemChangeListener onAdapterItemChangeListener) {
        OnAdapterItemChangeListener = onAdapterItemChangeListener;
    }

    ViewHolder holder;

    @Override
    public void convert(ViewHolder helper, final CommentBean1 item, final int position) {
        this.holder=helper;
        helper.setText(R.id.detail_pingluncontent, item.getContent());
        helper.setText(R.id.detail_pinglunname, item.getNickname());
        // A null avatar, or one shorter than 8 characters, shows the bundled icon instead of
        // loading a URL.
        if (item.getAvatar() == null
                || item.getAvatar().length() < 8) {
            helper.setImageResource(R.id.detail_pingluicon,
                    R.drawable.icon);
        } else {
            helper.setImageBigUrl(R.id.detail_pingluicon,item.getAvatar());
        }

        helper.setText(R.id.date, item.getCreatetime());
        helper.setText(R.id.dianzanshu, item.getFabulous_number());
        // A new listener is installed on each bind, so a recycled row reports the position it
        // currently shows.
        helper.getView(R.id.dianzan).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(OnAdapterItemChangeListener!=null){
                            OnAdapterItemChangeListener.adapterItemChangeListener(position);
                        }
                    }
                });
        showImage(helper, item.getImages(),position);
    }
    private void showImage(ViewHolder holder, String content, final int position){
        SodukuGridView layout = holder.getView(R.id.MyHGridList);
        // The cast requires the grid's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) layout.getLayoutParams();
        // The grid is two and a half image widths wide, truncated to int. With imageWidth 300,
        // that is 750 pixels.
        layoutParams.width=(int)(imageWidth*2.5);
        layout.setLayoutParams(layoutParams);
        // Only strings longer than 10 characters are split on "_". Shorter ones get an empty
        // grid adapter, and null content throws. split drops trailing empty pieces.
        if (content.length() > 10) {
            // For example, "a.jpg_b.jpg_c.jpg" gives three entries, and each becomes its own grid
            // cell.
            String[] image = content.split("_");
            List<String>images=new ArrayList<>();
            for(int index=0;index<image.length;index++){
                images.add(image[index]);
            }
            System.out.println(content+"    "+images.size());
            // Passes the comment's row position so image taps can say which comment they came
            // from.
            layout.setAdapter(new Imageadapter(context,images,R.layout.layout_image,position));
        } else {
            layout.setAdapter(new Imageadapter(context,new ArrayList<String>(),R.layout.layout_image,position));
        }
    }
    private void showImage(ViewHolder holder, final CommentBean item) {
        LinearLayout layout = holder.getView(R.id.images);
        layout.removeAllViews();
        System.out.println(item.getReply_images());
        if (item.getImages().length() > 10) {
            final String[] image = item.getImages().split("_");
            for (int i=0;i<image.length;i++) {
                final int position = i;
                View view = inflater.inflate(R.layout.layout_image, null);
                layout.addView(view);
                holder.setImageUrl(view, R.id.image, image[i],imageWidth, imageHeight);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (image == null || image.length <= 0) {
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageBig.class);
                        intent.putExtra("index", position);
                        intent.putExtra("imageUrl", image);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
       private class myadapter extends BaseAdapter{
           List<String>data;
           public myadapter(List<String>data){
               this.data=data;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = inflater.inflate(R.layout.layout_image, null);
            }
            holder.setImageUrl(convertView, R.id.image, data.get(position),imageWidth, imageHeight);
            return convertView;
        }
    }
    /**
     * Grid adapter for one comment's images; it keeps that comment's row position as
     * parentposition.
     */
    private class Imageadapter extends CommonAdapter<String>{

        public Imageadapter(Context context, List<String> mDatas, int itemLayoutId,int parentposition) {
            super(context, mDatas, itemLayoutId);
            this.parentposition=parentposition;
            System.out.println(mDatas.size());
        }
        int parentposition=0;
        @Override
        public void convert(ViewHolder helper,String item,final int position) {
            System.out.println(item+"  "+position);
            // Every cell uses the outer image size, so all thumbnails are the same square.
            helper.setImageUrl(R.id.image, item,imageWidth, imageHeight);
            helper.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(OnAdapterItemChangeListener!=null){
                        // The first argument is the comment row and the second is the image's
                        // index within that comment's grid.
                        OnAdapterItemChangeListener.adapterItemClickListener(parentposition,position);
                    }
                }
            });
        }
    }
}
