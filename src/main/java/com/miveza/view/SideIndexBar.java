/*
 * The view's height is split into 28 equal cells, one per index, used both to draw the labels and
 * to map a touch to an index. mCurrentIndex holds the touched index, or -1 when nothing is
 * touched; onTouchEvent sets it and onDraw reads it to highlight that label. The overlay TextView
 * and the listener are both optional, and their setters return this so they can be chained.
 */
package com.miveza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市索引条: "定位", "热" and A to Z, top to bottom. While it is touched, the touched index is
 * shown in the overlay TextView and reported once per change to the listener; on release the
 * overlay hides.
 */
public class SideIndexBar extends View {
    /**
     * Positions 0 and 1 are the two labels that are not letters, so "A" is at position 2.
     */
    private static final String[] INDEXES = {"定位", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentIndex = -1;
    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mListener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * May be left unset; every use of the overlay checks for null.
     */
    public SideIndexBar setOverlayTextView(TextView overlay) {
        mOverlayTextView = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cell height: with a 560 px tall view each of the 28 labels gets 20 px.
        float cell = (float) getHeight() / INDEXES.length;
        for (int i = 0; i < INDEXES.length; i++) {
            mPaint.setColor(i == mCurrentIndex ? Color.rgb(0xe8, 0x3e, 0x3e) : Color.rgb(0x66, 0x66, 0x66));
            // drawText takes a baseline, so subtracting the mean of descent and ascent centres
            // each label in its cell.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(INDEXES[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 560, a touch at y = 30 gives 30 / 560 * 28 = 1.5, truncated to 1, which is
        // "热". Out-of-range results from touches beyond the view's edges are dropped below.
        int index = (int) (event.getY() / getHeight() * INDEXES.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release clears the highlight and hides the overlay but does not call the
                // listener.
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                invalidate();
                break;
            default:
                // Only a change of index updates the overlay and reports, so sliding within one
                // cell reports once.
                if (index != mCurrentIndex && index >= 0 && index < INDEXES.length) {
                    mCurrentIndex = index;
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        // The overlay is shown and filled before the listener runs, so it already
                        // shows the new index when the listener is called.
                        mOverlayTextView.setText(INDEXES[index]);
                    }
                    if (mListener != null) {
                        // Both the label and its position are passed, so the listener can tell the
                        // two non-letter entries apart by position.
                        mListener.onIndexChanged(INDEXES[index], index);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the first touch.
        return true;
    }

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }
}
