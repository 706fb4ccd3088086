/*
 * Draws a thin horizontal line between the rows of a vertical RecyclerView, in the color the theme
 * gives for cpSectionBackground. The constructor resolves the color and a half-dp height once.
 * getItemOffsets reserves that height below each item, and onDraw paints into that gap, so the
 * line sits under the content rather than over it.
 */
package com.miveza.adapter.city.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miveza.main.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private float dividerHeight;

    public DividerItemDecoration(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedValue accentColor = new TypedValue();
        // Resolves the attribute to a resource id with resolveRefs set to true; getColor below
        // then looks that id up.
        context.getTheme().resolveAttribute(R.attr.cpSectionBackground, accentColor, true);
        mPaint.setColor(context
                .getResources()
                .getColor(accentColor.resourceId));
        // Converts 0.5 dp to pixels, e.g. 1.5 px at density 3. getItemOffsets truncates this to 1
        // px, while onDraw uses the float.
        dividerHeight = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context
                        .getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = (int) dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the child count, so no line is drawn under the last attached child.
        // Each line follows its row while scrolling because it is placed from the child's current
        // bottom.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(dividerLeft,
                    child.getBottom(),
                    dividerRight,
                    child.getBottom() + dividerHeight,
                    mPaint);

        }
    }
}
