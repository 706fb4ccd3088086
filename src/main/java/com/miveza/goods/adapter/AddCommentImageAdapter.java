/*
 * Renders a grid of picked comment images in which a null entry stands for an "add" tile. Each
 * cell is either the add tile, whose tap reports code 0 through adapterItemChangeListener, or a
 * square image with a delete control that reports its position through adapterItemClickListener.
 * The add tile calls the listener without checking it, so setListener must run before that tile
 * can be tapped.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.view.View;

import butterknife.R;

import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;

import java.io.File;
import java.util.List;

public class AddCommentImageAdapter extends CommonAdapter<java.io.File> {

    int imageHeight;
    int imageWidth;

    public AddCommentImageAdapter(Context context, List<File> datas, int Layoutid) {
        super(context, datas, Layoutid);
        // Square cell side is a third of the screen width minus 10 dp; e.g. a 1080 px wide screen
        // where dip2px gives 30 px yields 360 - 30 = 330 px.
        imageHeight = imageWidth = ScreenDetail.getScreenDetail(context).widthPixels / 3
                - ScreenDetail.dip2px(context, 10.0F);
    }

    public OnAdapterItemChangeListener changeListener;

    public void setListener(OnAdapterItemChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void convert(ViewHolder viewHolder, java.io.File item,
                        final int position) {
        System.out.println("" + item);
        // A null item marks the add slot. Both visibilities are set on every bind, in either
        // branch, so a recycled cell never shows the add icon and the image together.
        if (item == null) {
            viewHolder.getView(R.id.icon).setVisibility(View.GONE);
            viewHolder.getView(com.miveza.main.R.id.addicon).setVisibility(View.VISIBLE);
            viewHolder.getView(com.miveza.main.R.id.addicon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeListener.adapterItemChangeListener(0);
                }
            });
        } else {
            viewHolder.getView(R.id.icon).setVisibility(View.VISIBLE);
            viewHolder.getView(com.miveza.main.R.id.addicon).setVisibility(View.GONE);
            viewHolder.setImageUrl(com.miveza.main.R.id.ADD_IMG, item,
                    imageWidth, imageHeight);
            viewHolder.getView(com.miveza.main.R.id.ADD_IMG_delete).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete callback passes the bound position and action code 0, and
                            // is skipped while no listener is set.
                            if(changeListener!=null)
                                changeListener.adapterItemClickListener(position, 0);
                        }
                    });
        }
    }

}
