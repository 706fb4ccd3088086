/*
 * Adds a titled band above each city row whose section title differs from the row before it.
 * getItemOffsets reserves a gap above those rows, and onDraw paints the band and title into that
 * gap beneath the rows, so both rely on the same startsSection test. Titles come from sectionTitle
 * applied to each City's pinyin, and mData is the list the adapter shows, so adapter positions
 * index it directly.
 */
package com.miveza.adapter.city.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miveza.entity.city.City;
import com.miveza.main.R;

import java.util.List;

/**
 * Draws a section title above the first city of each section: "当前定位城市" above the located
 * row, "热门城市" above the hot row, and the upper-case first letter of the pinyin above the
 * others. The list is read at draw time, so cities added later get titles too.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final List<City> mData;
    private final Paint mBgPaint;
    private final Paint mTextPaint;
    private final Rect mTextBounds = new Rect();
    private final int mSectionHeight;
    private final int mTextOffsetX;

    public SectionItemDecoration(Context context, List<City> data) {
        this.mData = data;
        TypedValue value = new TypedValue();
        // The attribute must reference a color resource, because its resourceId is what gets
        // looked up, not an inline value.
        context.getTheme().resolveAttribute(R.attr.cpSectionBackground, value, true);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(context.getResources().getColor(value.resourceId));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        mSectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics());
        mTextOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (startsSection(position)) {
            // Only the top offset grows, e.g. 32dp at density 2.0 reserves 64px above the row.
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsSection(position)) {
                continue;
            }
            // The band ends where the child's top margin begins, so it fills the gap reserved
            // above the child.
            int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            int top = bottom - mSectionHeight;
            c.drawRect(left, top, right, bottom, mBgPaint);
            String title = sectionTitle(mData.get(position));
            mTextPaint.getTextBounds(title, 0, title.length(), mTextBounds);
            // Centres the text by putting its baseline half the text height below the band's
            // middle: top 100, band 64px and text height 20 give a baseline at 100 + 32 + 10 =
            // 142.
            c.drawText(title, left + mTextOffsetX,
                    top + mSectionHeight / 2f + mTextBounds.height() / 2f, mTextPaint);
        }
    }

    private boolean startsSection(int position) {
        // Also covers NO_POSITION, -1, for children being removed, which get no band.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        // Titles are compared, not the raw pinyin, so beijing and Baoding share one B band.
        return !sectionTitle(mData.get(position)).equals(sectionTitle(mData.get(position - 1)));
    }

    private static String sectionTitle(City city) {
        String pinyin = city.getPinyin() == null ? "" : city.getPinyin().trim();
        if (pinyin.equals("定位")) {
            return "当前定位城市";
        }
        if (pinyin.startsWith("热")) {
            return "热门城市";
        }
        // A null or empty pinyin falls under #.
        return pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
    }
}
