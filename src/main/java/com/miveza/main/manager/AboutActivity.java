/*
 * Shows an about screen whose version label is the text "version: " followed by the name stored in
 * AppApplication.mVersionName.
 */
package com.miveza.main.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;

public class AboutActivity extends BaseActivity {
	private TextView Version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		Version = ((TextView) findViewById(R.id.version));
		Version.setText("version: "+AppApplication.mVersionName);
	}
	
	
	public void toxieyi(View v){
	}
	

}
