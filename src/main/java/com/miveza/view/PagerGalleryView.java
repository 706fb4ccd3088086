/*
 * One Runnable posted on a main-looper Handler drives the turning and posts itself again after
 * each turn. Every path that schedules it (startWithIsSoldOut, touch release, attach) first
 * removes any pending post, so at most one chain runs at a time. startWithIsSoldOut stores the
 * images and options, rebuilds the dots, then installs a new adapter that reads those fields when
 * it builds pages. The page change listener added in the constructor repaints the dots on every
 * selection, whether the timer or a swipe caused it. With fewer than two pages nothing is
 * scheduled and no dots are drawn.
 */
package com.miveza.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

/**
 * 自动轮播的图片翻页控件: shows the image URLs (or, without URLs, the drawables) one page at a time
 * and turns to the next page every switchTime ms, back to the first after the last. A row of dots
 * in the given LinearLayout marks the current page. Touching the pager pauses the turning; a tap
 * on a page reports its index to both click listeners.
 */
public class PagerGalleryView extends ViewPager {
    /**
     * Bound to the main looper so mTurnPage runs on the UI thread, where setCurrentItem is called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String[] mUrls;
    private int[] mResIds;
    private int mCount;
    private int mSwitchTime;
    private boolean mIsSoldOut;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private MyOnItemClickListener mMyOnItemClickListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * With 3 pages and page 2 showing, (2 + 1) % 3 = 0, so the gallery scrolls back to the first
     * page. The count check ends the chain if a restart left one page or none.
     */
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                setCurrentItem((getCurrentItem() + 1) % mCount, true);
                mHandler.postDelayed(this, mSwitchTime);
            }
        }
    };

    public PagerGalleryView(Context context) {
        this(context, null);
    }

    public PagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    /**
     * Starts (or restarts) the gallery.
     *
     * @param urls       image URLs; when null the drawables in resIds are shown instead
     * @param resIds     drawables shown when urls is null; both null shows no page
     * @param switchTime ms between page turns
     * @param ovalLayout where the dots go, or null for no dots
     * @param focusedId  drawable of the current page's dot
     * @param normalId   drawable of the other dots
     */
    public void start(Context context, String[] urls, int[] resIds, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        startWithIsSoldOut(context, urls, resIds, switchTime, ovalLayout, focusedId, normalId, false);
    }

    /**
     * As start; when isSoldOut is true every page also shows a "已抢完" mark.
     */
    public void startWithIsSoldOut(Context context, String[] urls, int[] resIds, int switchTime,
                                   LinearLayout ovalLayout, int focusedId, int normalId, boolean isSoldOut) {
        // Removing first keeps a restart from leaving an older chain running next to the new one,
        // which would turn pages more often than switchTime.
        mHandler.removeCallbacks(mTurnPage);
        mContext = context;
        mUrls = urls;
        mResIds = resIds;
        // URLs win whenever they are non-null, even when resIds is also given; an empty URL array
        // gives a count of 0 rather than falling back to resIds.
        mCount = urls != null ? urls.length : (resIds != null ? resIds.length : 0);
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        mIsSoldOut = isSoldOut;
        // The dots must exist before showDots(0) below, which only colours children already in the
        // layout.
        initDots();
        // A fresh adapter rather than a data change notice, so every page is built again from the
        // new arrays and sold-out flag.
        setAdapter(new GalleryAdapter());
        // The starting page's dot is set here directly rather than waiting for the page change
        // listener.
        showDots(0);
        if (mCount > 1) {
            mHandler.postDelayed(mTurnPage, mSwitchTime);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the timer while the finger is down so the page does not move under it.
                mHandler.removeCallbacks(mTurnPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next turn comes a full switchTime after release, not at whatever was left of
                // the old delay.
                mHandler.removeCallbacks(mTurnPage);
                if (mCount > 1) {
                    mHandler.postDelayed(mTurnPage, mSwitchTime);
                }
                break;
        }
        // The event still goes to ViewPager, so swiping and page taps keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending post holds mTurnPage, and through it this view, so it is dropped while the
        // view is off screen.
        mHandler.removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the turning with a full delay; the removal keeps a repeated attach
        // from doubling the chain.
        mHandler.removeCallbacks(mTurnPage);
        if (mCount > 1) {
            mHandler.postDelayed(mTurnPage, mSwitchTime);
        }
    }

    private void initDots() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        // A single page, or none, gets an empty dot row.
        if (mCount <= 1) {
            return;
        }
        // 8 dp, truncated; with half that as margin on each side, neighbouring dots are one dot
        // width apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackgroundResource(mNormalId);
            mOvalLayout.addView(dot, params);
        }
    }

    private void showDots(int position) {
        if (mOvalLayout == null) {
            return;
        }
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            // Dot i matches page i because initDots adds one dot per page in order; with no dots
            // the loop does nothing.
            mOvalLayout.getChildAt(i).setBackgroundResource(i == position ? mFocusedId : mNormalId);
        }
    }

    private void onPageClick(int position) {
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
        if (mOnItemClickListener != null) {
            // There is no AdapterView here, so the parent argument is null, the pager is passed as
            // the view and the id equals the position.
            mOnItemClickListener.onItemClick(null, this, position, position);
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mUrls != null) {
                // Glide loads the image asynchronously into the view, using the Context given to
                // start.
                Glide.with(mContext).load(mUrls[position]).into(imageView);
            } else {
                // Reached only when urls is null; the page count then came from resIds, so the
                // index is in range.
                imageView.setImageResource(mResIds[position]);
            }
            if (mIsSoldOut) {
                TextView soldOut = new TextView(getContext());
                soldOut.setText("已抢完");
                soldOut.setTextSize(20);
                soldOut.setTextColor(Color.WHITE);
                soldOut.setGravity(Gravity.CENTER);
                // Half-transparent black, so the image still shows under the mark.
                soldOut.setBackgroundColor(0x80000000);
                page.addView(soldOut, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The whole page takes the click, including the sold-out mark when shown.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Receives only the page index, unlike the AdapterView listener, which also gets a view and an
     * id.
     */
    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }
}
