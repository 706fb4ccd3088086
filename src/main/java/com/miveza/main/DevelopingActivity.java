package com.miveza.main;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The page of a home shortcut whose feature is not there yet: a plain screen that says so.
 */
public class DevelopingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("功能开发中，敬请期待");
        setContentView(text);
    }
}
