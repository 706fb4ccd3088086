/*
 * Feeds SelectCityActivity's RecyclerView with three kinds of rows chosen purely by position: a
 * located-city text row at 0, a nested three-column grid of mHotData at 1, and plain text rows for
 * the rest of mData. The row count is mData.size(), so mData carries entries for rows 0 and 1 too,
 * and the hot row's own entry is never displayed. Every tap, in the outer list or the grid, goes
 * to the same InnerListener.dismiss with a position and a City. scrollToSection needs
 * setLayoutManager first, and a new locate state shows only after the adapter is notified.
 */
package com.miveza.adapter.city;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveza.adapter.city.decoration.GridItemDecoration;
import com.miveza.entity.city.City;

import java.util.List;

/**
 * The city list of SelectCityActivity. Row 0 is the located city, row 1 the grid of hot cities,
 * and the rest are the server's cities, one per row. A tap on any city is reported to the
 * InnerListener with the tapped City.
 */
public class SelectCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Locate states: 123 locating, 132 located, 321 failed. */
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILED = 321;

    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;
    private static final int VIEW_TYPE_DEFAULT = 12;

    private final Context mContext;
    private final List<City> mData;
    private final List<City> mHotData;
    /**
     * One of LOCATING, SUCCESS or FAILED; only FAILED changes what row 0 shows.
     */
    private int locateState;
    private InnerListener mInnerListener;
    /**
     * Set from outside rather than taken from the RecyclerView; scrollToSection does nothing while
     * it is null.
     */
    private LinearLayoutManager mLayoutManager;

    public SelectCityListAdapter(Context context, List<City> data, List<City> hotData, int state) {
        this.mContext = context;
        this.mData = data;
        this.mHotData = hotData;
        this.locateState = state;
    }

    public void setInnerListener(InnerListener listener) {
        this.mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        this.mLayoutManager = manager;
    }

    public int getLocateState() {
        return locateState;
    }

    public void setLocateState(int state) {
        // Only stores the state; row 0 shows it once the caller notifies the adapter, e.g. with
        // notifyItemChanged(0).
        this.locateState = state;
    }

    /**
     * Scrolls the first row whose pinyin starts with index (ignoring case) to the top, e.g. "B"
     * finds "beijing", "定位" the located row and "热" the hot row. Nothing moves when no row
     * matches.
     */
    public void scrollToSection(String index) {
        if (mLayoutManager == null || index == null || index.length() == 0) {
            return;
        }
        // Searches mData in order, so the earliest match wins, and its index is also its adapter
        // position.
        for (int i = 0; i < mData.size(); i++) {
            String pinyin = mData.get(i).getPinyin();
            if (pinyin != null && pinyin.toUpperCase().startsWith(index.toUpperCase())) {
                // An offset of 0 puts the matched row at the top edge, not merely into view.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_LOCATION;
        }
        if (position == 1) {
            return VIEW_TYPE_HOT;
        }
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // Includes rows 0 and 1, so an mData with fewer than two entries has no hot row.
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HOT) {
            // The hot row is a nested RecyclerView made once per holder; its adapter is replaced
            // on each bind.
            RecyclerView grid = new RecyclerView(mContext);
            grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            grid.setPadding(dp(16), dp(8), dp(16), dp(8));
            // Three columns; GridItemDecoration gets the same count and a 10dp gap.
            grid.setLayoutManager(new GridLayoutManager(mContext, 3));
            grid.addItemDecoration(new GridItemDecoration(3, dp(10)));
            return new RecyclerView.ViewHolder(grid) {
            };
        }
        TextView textView = cityTextView(Gravity.CENTER_VERTICAL | Gravity.START);
        // Both the located row and the ordinary city rows use this fixed 48dp height.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        textView.setPadding(dp(16), 0, dp(16), 0);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listener reports the row this holder was bound to.
        final int pos = holder.getAdapterPosition();
        // Each bind makes a new HotCityAdapter carrying the hot row's position, which its taps
        // report instead of the grid cell index.
        if (holder.getItemViewType() == VIEW_TYPE_HOT) {
            ((RecyclerView) holder.itemView).setAdapter(new HotCityAdapter(pos));
            return;
        }
        final City city = mData.get(pos);
        TextView textView = (TextView) holder.itemView;
        // Row 0 shows 定位失败 only after a failure; while locating or after success it shows the
        // City's area like any other row.
        if (holder.getItemViewType() == VIEW_TYPE_LOCATION && locateState == FAILED) {
            textView.setText("定位失败");
        } else {
            textView.setText(city.getArea());
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The located row is reported in every state; the screen decides what a tap
                // means while locating or after a failure.
                if (mInnerListener != null) {
                    mInnerListener.dismiss(pos, city);
                }
            }
        });
    }

    private TextView cityTextView(int gravity) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        textView.setGravity(gravity);
        return textView;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 + 0.5, so 28px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The hot cities, three to a row; a tap reports the hot city with the hot row's position.
     */
    private class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The hot row's position in the outer list, reported with every hot-city tap, so all of
         * them give the screen the same position.
         */
        private final int mRowPosition;

        HotCityAdapter(int rowPosition) {
            mRowPosition = rowPosition;
        }

        @Override
        public int getItemCount() {
            // An empty mHotData leaves the row as only its top and bottom padding, 16dp tall.
            return mHotData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = cityTextView(Gravity.CENTER);
            // Cells are 36dp tall and fill their column's width, on a light grey background.
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));
            textView.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final City city = mHotData.get(position);
            ((TextView) holder.itemView).setText(city.getArea());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        mInnerListener.dismiss(mRowPosition, city);
                    }
                }
            });
        }
    }
}
