package com.miveza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One row of a CommonAdapter: the inflated item view, kept in its tag, and the child views found
 * in it so far.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new one with a freshly inflated layoutId when convertView
     * is null.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The child with viewId, looked up once and then cached.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /** Sets the text of the child viewId of parent, a view outside this row's cache. */
    public void setText(View parent, int viewId, String text) {
        ((TextView) parent.findViewById(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setTextViewBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }

    public void setImageBackgroundResource(int viewId, int drawableId) {
        getView(viewId).setBackgroundResource(drawableId);
    }

    /** Loads url into the image view viewId at width x height pixels. */
    public void setImageUrl(int viewId, String url, int width, int height) {
        load(url, width, height, (ImageView) getView(viewId));
    }

    /** Loads a local image file into the image view viewId at width x height pixels. */
    public void setImageUrl(int viewId, File file, int width, int height) {
        load(file, width, height, (ImageView) getView(viewId));
    }

    /** Loads url into the image view viewId of parent at width x height pixels. */
    public void setImageUrl(View parent, int viewId, String url, int width, int height) {
        load(url, width, height, (ImageView) parent.findViewById(viewId));
    }

    /** Loads url into the image view viewId at the view's own size. */
    public void setImageBigUrl(int viewId, String url) {
        Glide.with(mContext).load(url).into((ImageView) getView(viewId));
    }

    /** Loads url into the image view viewId of parent at the view's own size. */
    public void setImageBigUrl(View parent, int viewId, String url) {
        Glide.with(mContext).load(url).into((ImageView) parent.findViewById(viewId));
    }

    private void load(Object model, int width, int height, ImageView view) {
        Glide.with(mContext).load(model).override(width, height).into(view);
    }

    /**
     * A copy of bitmap scaled to newWidth x newHeight pixels.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
