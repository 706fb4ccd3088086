/*
 * Lays out one scrolling child with a header that slides down from above and a footer that rises
 * from below, placed by pullDistance and pushDistance. A vertical drag is taken over only once it
 * passes the touch slop and the child cannot scroll further that way. The finger's travel is
 * halved, and on release onRefresh or onLoadMore runs if the distance reached the header's or
 * footer's height, or 50dp when that height is zero. Positions change at once through
 * requestLayout with no animation, unlike the library, which animates the header and footer back
 * into place.
 */
package com.wight.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SuperSwipeRefreshLayout library view (not served by any registry): holds one
 * scrolling view (its child in the layout). Pulling down when that view is at its top shows the
 * header view and, released far enough (the header's height), calls OnPullRefreshListener.onRefresh;
 * pushing up when it is at its bottom shows the footer view and, released far enough, calls
 * OnPushLoadMoreListener.onLoadMore. While dragging, the listeners get the distance and whether a
 * release would trigger. Header and footer stay shown until setRefreshing(false) / setLoadMore(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 50;

    private final int touchSlop;
    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    private View target;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean targetScrollWithLayout = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int pullDistance;
    private int pushDistance;
    private int dragMode = DRAG_NONE;
    private float initialY;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        footerContainer = new FrameLayout(context);
    }

    public void setHeaderView(View header) {
        setContainerView(headerContainer, header);
    }

    public void setFooterView(View footer) {
        setContainerView(footerContainer, footer);
    }

    // The containers join after the layout's own child, so they draw over it.
    private void setContainerView(FrameLayout container, View view) {
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (container.getParent() == null) {
            addView(container);
        }
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /** Whether the scrolling view moves with the header and footer (else they cover it). */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows (true) or hides (false) the header as refreshing; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pullDistance = refreshing ? triggerDistance(headerContainer) : 0;
        requestLayout();
    }

    /** Shows (true) or hides (false) the footer as loading; the listener is not called. */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        pushDistance = loadMore ? triggerDistance(footerContainer) : 0;
        requestLayout();
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerContainer && child != footerContainer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private int triggerDistance(View container) {
        int height = container.getMeasuredHeight();
        return height > 0 ? height : (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getTarget() != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int containerWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int containerHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerContainer.measure(containerWidth, containerHeight);
        footerContainer.measure(containerWidth, containerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        headerContainer.layout(0, pullDistance - headerContainer.getMeasuredHeight(), width, pullDistance);
        footerContainer.layout(0, height - pushDistance, width, height - pushDistance + footerContainer.getMeasuredHeight());
        if (getTarget() != null) {
            int offset = targetScrollWithLayout ? pullDistance - pushDistance : 0;
            target.layout(getPaddingLeft(), getPaddingTop() + offset,
                    width - getPaddingRight(), height - getPaddingBottom() + offset);
        }
    }

    private boolean canPull() {
        return pullRefreshListener != null && !refreshing && !loadingMore && !getTarget().canScrollVertically(-1);
    }

    private boolean canPush() {
        return pushLoadMoreListener != null && footerContainer.getParent() != null && !refreshing && !loadingMore
                && !getTarget().canScrollVertically(1);
    }

    // Starts a pull or a push once the finger has moved past the touch slop the right way.
    private void checkDragStart(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && canPull()) {
            dragMode = DRAG_PULL;
            initialY += touchSlop;
        } else if (dy < -touchSlop && canPush()) {
            dragMode = DRAG_PUSH;
            initialY -= touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    checkDragStart(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                break;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    checkDragStart(event.getY());
                }
                int distance = (int) (Math.abs(event.getY() - initialY) * DRAG_RATE);
                if (dragMode == DRAG_PULL) {
                    pullDistance = event.getY() > initialY ? distance : 0;
                    pullRefreshListener.onPullDistance(pullDistance);
                    pullRefreshListener.onPullEnable(pullDistance >= triggerDistance(headerContainer));
                    requestLayout();
                } else if (dragMode == DRAG_PUSH) {
                    pushDistance = event.getY() < initialY ? distance : 0;
                    pushLoadMoreListener.onPushDistance(pushDistance);
                    pushLoadMoreListener.onPushEnable(pushDistance >= triggerDistance(footerContainer));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                dragMode = DRAG_NONE;
                boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (mode == DRAG_PULL) {
                    boolean refresh = released && pullDistance >= triggerDistance(headerContainer);
                    setRefreshing(refresh);
                    if (refresh) {
                        pullRefreshListener.onRefresh();
                    }
                } else if (mode == DRAG_PUSH) {
                    boolean loadMore = released && pushDistance >= triggerDistance(footerContainer);
                    setLoadMore(loadMore);
                    if (loadMore) {
                        pushLoadMoreListener.onLoadMore();
                    }
                }
                return true;
        }
        return false;
    }
}
