/*
 * Spaces a grid of mSpanCount columns by mSpace pixels. Each horizontal gap is split across
 * neighbouring columns so every cell gives up the same width, and every row after the first gets a
 * top gap.
 */
package com.miveza.adapter.city.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpace;

    public GridItemDecoration(int spanCount, int space){
        this.mSpanCount = spanCount;
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // With 3 columns and 30 px, columns 0, 1 and 2 get left/right of 0/20, 10/10 and 20/0.
        // Each cell gives up 20 px, and each gap between cells totals 30.
        outRect.left = column * mSpace / mSpanCount;
        outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        if (position >= mSpanCount)
            outRect.top = mSpace;
    }
}
