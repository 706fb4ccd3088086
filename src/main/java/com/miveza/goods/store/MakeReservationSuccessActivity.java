/*
 * Shows the screen reached after a reservation succeeds, with a Glide-loaded background. The back
 * button just closes it. The look-reservation button opens MyReservationListActivity and then
 * finishes this screen, so pressing back from the list does not return here.
 */
package com.miveza.goods.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.main.R;

public class MakeReservationSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MakeReservationSuccessActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_reservation_success);
        initData();
        initView();
        loadData();
    }

    private void initData() {

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_look_reservation).setOnClickListener(this);
        GlideApp.with(this).load(R.drawable.make_reservation_success_bg).into((ImageView) findViewById(R.id.iv_background));
    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look_reservation:
                // The list opens on its default tab, since no extras are passed.
                Intent intent = new Intent(this, MyReservationListActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack under the
                // list.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
