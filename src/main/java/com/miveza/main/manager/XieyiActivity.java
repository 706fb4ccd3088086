/*
 * Runs a three-option selector, each option made of a background layout, an icon and a label.
 * `initView` caches the nine views, and the `xieyi` click handler resets all three to their
 * unselected look. It then highlights the option named by the clicked view's tag. The
 * `xieyiyunfei` view is shown only while option 1 is selected.
 */
package com.miveza.main.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveza.main.BaseActivity;
import com.miveza.main.R;

public class XieyiActivity extends BaseActivity{
	RelativeLayout R1,R2,R3 ;
	ImageView Iv1,Iv2,Iv3 ;
	TextView TV1 , TV2 , TV3  ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		initView();
	}

	private void initView(){
		R1 = (RelativeLayout) findViewById(R.id.xieyi_1_RL);
	    R2 = (RelativeLayout) findViewById(R.id.xieyi_2_RL);
	    R3 = (RelativeLayout) findViewById(R.id.xieyi_3_RL);
	    Iv1 = (ImageView) findViewById(R.id.xieyi_1_iv);
	    Iv2 = (ImageView) findViewById(R.id.xieyi_2_iv);
	    Iv3 = (ImageView) findViewById(R.id.xieyi_3_iv);
	    TV1 = (TextView) findViewById(R.id.xieyi_1_tv);
	    TV2 = (TextView) findViewById(R.id.xieyi_2_tv);
	    TV3 = (TextView) findViewById(R.id.xieyi_3_tv);
	}

	/**
	 * The tag must parse as an integer, or `parseInt` throws. A value other than 1 to 3 leaves all
	 * three options unselected and the `xieyiyunfei` visibility unchanged.
	 */
	public void xieyi (View v){
		// Everything is reset before the switch, so only one option can look selected after the
		// click.
		R1.setBackgroundResource(R.drawable.xieyi_bg_f);
		R2.setBackgroundResource(R.drawable.xieyi_bg_f);
		R3.setBackgroundResource(R.drawable.xieyi_bg_f);
		Iv1.setImageResource(R.drawable.xieyi_fangwei_2);
		Iv2.setImageResource(R.drawable.xieyi_zixue_2);
		Iv3.setImageResource(R.drawable.xieyi_goumai_2);
		TV1.setTextColor(getResources().getColor(R.color.gray9));
		TV2.setTextColor(getResources().getColor(R.color.gray9));
		TV3.setTextColor(getResources().getColor(R.color.gray9));
		// For example, a view tagged "2" gives case 2, which highlights the second option and
		// hides `xieyiyunfei`.
		int i = Integer.parseInt(v.getTag().toString());
		switch (i) {
		case 1:
			R1.setBackgroundResource(R.drawable.xieyi_kuang_2);
			Iv1.setImageResource(R.drawable.xieyi_fangwei_1);
			TV1.setTextColor(getResources().getColor(R.color.gray5));
			findViewById(R.id.xieyiyunfei).setVisibility(View.VISIBLE);
			break;
		case 2:
			R2.setBackgroundResource(R.drawable.xieyi_kuang_2);
			Iv2.setImageResource(R.drawable.xieyi_zixue_1);
			TV2.setTextColor(getResources().getColor(R.color.gray5));
			findViewById(R.id.xieyiyunfei).setVisibility(View.GONE);
			break;
		case 3:
			findViewById(R.id.xieyiyunfei).setVisibility(View.GONE);
			R3.setBackgroundResource(R.drawable.xieyi_kuang_2);
			Iv3.setImageResource(R.drawable.xieyi_goumai_1);
			TV3.setTextColor(getResources().getColor(R.color.gray5));
			break;
		default:break;
		}		
	}
}
