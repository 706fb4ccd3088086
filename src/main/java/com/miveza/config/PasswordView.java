/*
 * Builds a six-digit payment password pad entirely in code and keeps the typed digits in a
 * StringBuilder that only the pad's keys and clear change. Each key tap goes through onKey, which
 * edits the buffer, redraws the boxes as dots through showBoxes and, once six digits are held,
 * calls the OnPasswordInputFinish listener. The owner then reads getStrPassword. The close icon
 * gets no listener here, so the owner wires it through getCancelImageView.
 */
package com.miveza.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.OnPasswordInputFinish;

/**
 * 支付密码输入框: a title bar with a close button, the amount, six password boxes and a number
 * pad. When the sixth digit is typed, the OnPasswordInputFinish callback fires.
 */
public class PasswordView extends FrameLayout {
    /**
     * Sets both the box count and the most digits the buffer holds, since the box array and the
     * limit in onKey both follow it.
     */
    protected static final int LENGTH = 6;

    /**
     * Holds only digits, never more than LENGTH. showBoxes reads its length, not its characters.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private final TextView[] mBoxes = new TextView[LENGTH];
    protected final ImageView mCancelImageView;
    protected final TextView mTitleTextView;
    protected final TextView mContentTextView;
    private OnPasswordInputFinish mOnFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the pad at the foot of this view when the view is taller than its
        // content.
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        FrameLayout titleBar = new FrameLayout(context);
        mCancelImageView = new ImageView(context);
        mCancelImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        titleBar.addView(mCancelImageView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        mTitleTextView = text(context, "请输入支付密码", 17);
        titleBar.addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        mContentTextView = text(context, "", 24);
        root.addView(mContentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));

        LinearLayout boxes = new LinearLayout(context);
        boxes.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.LTGRAY);
        for (int i = 0; i < LENGTH; i++) {
            mBoxes[i] = text(context, "", 20);
            // newDrawable gives each box its own Drawable from the shared border state, since one
            // Drawable object can back only one view at a time.
            mBoxes[i].setBackground(border.getConstantState().newDrawable());
            boxes.addView(mBoxes[i], new LinearLayout.LayoutParams(dp(44), dp(44)));
        }
        LinearLayout.LayoutParams boxesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        boxesParams.bottomMargin = dp(16);
        root.addView(boxes, boxesParams);

        // Number pad: 1-9, then an empty key, 0 and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                // Keys are indexed row by row: row 3, col 0 gives index 9, the empty key, and row
                // 3, col 2 gives 11, delete.
                final String key = keys[row * 3 + col];
                TextView keyView = text(context, key, 22);
                keyView.setBackgroundColor(key.length() == 0 ? Color.rgb(0xe0, 0xe0, 0xe0) : Color.rgb(0xf5, 0xf5, 0xf5));
                // The empty key gets the darker grey and no listener, so tapping it does nothing.
                if (key.length() > 0) {
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                // Width 0 with weight 1 splits each row into three equal keys. The 1-pixel margins
                // let the white background show as grid lines.
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, dp(52), 1);
                keyParams.setMargins(1, 1, 1, 1);
                line.addView(keyView, keyParams);
            }
            root.addView(line);
        }
    }

    private void onKey(String key) {
        if (key.equals("删除")) {
            // Delete on an empty buffer is ignored, and a digit past the sixth is dropped.
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
            }
        } else if (mPassword.length() < LENGTH) {
            mPassword.append(key);
        }
        showBoxes();
        // The check key.length() == 1 leaves out delete, whose label is two characters, so
        // deleting never fires the callback. The length is read after the edit, so a digit pressed
        // while six are held adds nothing yet fires the callback again.
        if (key.length() == 1 && mPassword.length() == LENGTH && mOnFinishInput != null) {
            mOnFinishInput.inputFinish();
        }
    }

    private void showBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            // For example, three typed digits put a dot in boxes 0-2 and leave boxes 3-5 blank.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    private TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 44 dp at density 1.5 gives 66.5,
        // which is cast to 66.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows text under the title, e.g. the amount "¥ 12.00". */
    public void setContent(String content) {
        mContentTextView.setText(content);
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        mOnFinishInput = onFinishInput;
    }

    /** The digits typed so far. */
    public String getStrPassword() {
        return mPassword.toString();
    }

    /** Empties the boxes for a new attempt. */
    public void clear() {
        // Does not fire the listener, and the boxes are redrawn at once.
        mPassword.setLength(0);
        showBoxes();
    }

    public ImageView getCancelImageView() {
        // No click listener is set on this icon here, so the owner must attach one to close the
        // pad.
        return mCancelImageView;
    }
}
