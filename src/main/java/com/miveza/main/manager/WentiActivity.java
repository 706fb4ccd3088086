/*
 * Shows the `activity_user_wenti` layout and adds no behaviour beyond what `BaseActivity` gives.
 */
package com.miveza.main.manager;

import android.os.Bundle;

import com.miveza.main.BaseActivity;
import com.miveza.main.R;

public class WentiActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wenti);
	}
}
