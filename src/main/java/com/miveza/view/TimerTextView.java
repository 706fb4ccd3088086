package com.miveza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本: start() counts the time it shows ("HH:mm:ss", e.g. "01:00:00") down by one second
 * each second until "00:00:00"; end() stops it where it is.
 */
public class TimerTextView extends TextView implements Runnable {
    private long mSeconds;
    private boolean mRunning;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mSeconds = parseSeconds(getText().toString());
        mRunning = true;
        postDelayed(this, 1000);
    }

    public void end() {
        mRunning = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        mSeconds = Math.max(0, mSeconds - 1);
        setText(String.format("%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
        if (mSeconds == 0) {
            mRunning = false;
        } else {
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        end();
    }

    /** "HH:mm:ss" (or "mm:ss", or plain seconds) in seconds; anything else counts as 0. */
    private static long parseSeconds(String text) {
        long seconds = 0;
        for (String part : text.trim().split(":")) {
            try {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return seconds;
    }
}
