/*
 * The header's layout height holds the pull state. Each move at the top of the list changes it by
 * the finger's travel divided by 1.8. On release, a height of at least the trigger (60 dp times
 * the screen density) pins the header open and starts a refresh; any smaller height collapses it
 * to 0. Upward travel past the last row adds to pushDistance toward a load. While refreshing,
 * pulls and loads are ignored until stopRefresh is called, and while loading, loads are ignored
 * until stopLoadMore is called.
 */
package com.wight.pulltorefreshswipemenulistviewsample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefreshSwipeMenuListView sample view (not served by any registry): a
 * ListView that, with pull-refresh enabled, shows a header when pulled down at its top and calls
 * IXListViewListener.onRefresh when released far enough; with pull-load enabled, it shows a footer
 * that calls onLoadMore when tapped or when the list is pushed up past its end.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATE = 1.8f;
    private static final int TRIGGER_DP = 60;

    private final TextView header;
    private final TextView footer;
    private final int trigger;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private String refreshTime = "";
    private float lastY;
    private float pushDistance;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, trigger));
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && !pullLoadEnable) {
            addFooterView(footer, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footer);
        }
        pullLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(0, height)));
    }

    private void showHeader(String state) {
        header.setText(refreshTime == null || refreshTime.isEmpty() ? state : state + "\n最后更新：" + refreshTime);
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                pushDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                int headerHeight = header.getLayoutParams().height;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy / DRAG_RATE));
                    showHeader(header.getLayoutParams().height >= trigger ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    pushDistance -= dy / DRAG_RATE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && header.getLayoutParams().height > 0) {
                    boolean refresh = event.getActionMasked() == MotionEvent.ACTION_UP
                            && header.getLayoutParams().height >= trigger && listener != null;
                    setHeaderHeight(refresh ? trigger : 0);
                    if (refresh) {
                        refreshing = true;
                        showHeader("正在刷新...");
                        listener.onRefresh();
                    }
                } else if (pushDistance >= trigger) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
