/*
 * A ScrollView that adds up horizontal and vertical travel within each gesture and stops
 * intercepting once horizontal travel is larger, leaving that move to a child.
 */
package com.miveza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动距离大于纵向时不拦截触摸事件，交给子控件处理
 */
public class MyScrollview extends ScrollView {
    private float xDistance, yDistance, lastX, lastY;//需要判断的坐标点

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // These are sums of absolute steps since ACTION_DOWN, so moves of (+10,+3) then
                // (-10,+3) give x 20 against y 6, and the child keeps the gesture.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                if (xDistance > yDistance) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
