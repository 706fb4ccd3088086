/*
 * Keeps the goods id it was launched with and forwards it under the same key to the comment list
 * screen when tocheck runs.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miveza.main.BaseActivity;
import com.miveza.main.R;

@SuppressLint("HandlerLeak")
public class OverCommentActivity extends BaseActivity
{
	private String goodsid;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over);
		init();
	}

	public void init()
	{
		Bundle p = this.getIntent().getExtras();
		goodsid = p.getString("goodsid");
	}

	/**
	 * Public with a View parameter so it can serve as a click handler.
	 */
	public void tocheck(View v)
	{

		Intent i = new Intent(this.getApplicationContext(), GoodsCommentListActivity.class);
		i.putExtra("goodsid", goodsid);
		startActivity(i);
	}
}
