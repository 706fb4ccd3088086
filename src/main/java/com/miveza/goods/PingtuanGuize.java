/*
 * Minimal activity that reuses the group-buy detail layout and binds only its title view; toshare
 * opens the share view anchored on that title.
 */
package com.miveza.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytetor.utils.Share;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;

public class PingtuanGuize extends BaseActivity{

	private TextView Title;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pingtuan_detail);
		initview();

	}

	private void initview() {
		Title = (TextView) findViewById(R.id.title);
	}

	/**
	 * Passes empty strings for the three share fields.
	 */
	public void toshare(View v) {
		Share mshare = new Share(this);
		mshare.intview(Title, "", "", "");
	}

}
