package com.miveza.main;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stands in for the camera QR-code scanner (the camera is a device, not here): a plain screen that
 * answers as a scan that found nothing, RESULT_CANCELED with no data.
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("未扫描到二维码");
        setContentView(text);
    }
}
