/*
 * Shows the screen reached when a reservation fails, with an optional reason passed in by the
 * caller. The text under BUNDLE_KEY_MSG replaces the layout's default message only when it is
 * non-empty, and the back button simply finishes.
 */
package com.miveza.goods.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.main.R;

public class MakeReservationFailedActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MakeReservationFailedActivity";

    /**
     * Intent extra holding the failure reason to show in tv_msg.
     */
    public static final String BUNDLE_KEY_MSG = "msg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_reservation_failed);
        initData();
        initView();
        loadData();
    }

    private void initData() {
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A missing or empty extra leaves tv_msg with whatever text the layout gives it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(BUNDLE_KEY_MSG))){
            ((TextView)findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra(BUNDLE_KEY_MSG));
        }
        // The background drawable goes through Glide, not straight into the ImageView.
        GlideApp.with(this).load(R.drawable.make_reservation_failed_bg).into((ImageView) findViewById(R.id.iv_background));
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
