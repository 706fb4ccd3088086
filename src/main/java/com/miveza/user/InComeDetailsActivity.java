/*
 * Activity that only runs the BaseActivity creation step and sets no layout of its own.
 */
package com.miveza.user;

import android.os.Bundle;

import com.miveza.main.BaseActivity;

public class InComeDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
