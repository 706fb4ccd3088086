/*
 * Collects a free-text suggestion and posts it to the server's advice endpoint. `submit` reads the
 * `EditText` looked up in `Initview`, so `onCreate` must run first. It sends the text as the
 * "text" parameter through an asynchronous client. The `BaseActivity` request dialog is shown
 * while the request runs and closed on every reply. The two navigation handlers both open
 * `LoginActivity`, and touches the activity receives hide the soft keyboard.
 */
package com.miveza.main.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.miveza.config.ToastShow;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.LoginActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class SuggestActivity extends BaseActivity{

	private EditText Suguest ;
	private ImageView Iv ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		Initview();
	}
	
	/**
	 * Both this handler and `tocreate` start `LoginActivity` with no extras, so the screen opened
	 * is the same whichever one fires.
	 */
	public void toforgot (View v){
		startActivity(new Intent(this,LoginActivity.class));
	}
	public void tocreate (View v){
		startActivity(new Intent(this,LoginActivity.class));
	}
	
	private void Initview(){
		Suguest = (EditText) findViewById(R.id.sugust_edit);
		Iv = (ImageView) findViewById(R.id.image) ;
		int d = ScreenDetail.getScreenDetail(this).widthPixels/753;
	}
	public void submit (View v){
		String Sug = Suguest.getText().toString() ;
		// Empty input sends nothing; it only makes the field focusable again without requesting
		// focus.
		if(Sug==null || Sug.length()==0){
			Suguest.setFocusable(true);
			Suguest.setFocusableInTouchMode(true);
		}else{
		try
		 {
		 final RequestParams params = new RequestParams();
		 params.put("text", Sug);
		 try
		 {
		 new AsyncHttpClient().post("http://appv2.shop.example/api/login/advice",params,new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					SuggestActivity.this.showRequestDialog("正在提交...");
				   LogUtil.i("开始加载数据");
				}

	   @Override
	    public void onSuccess(String content)
	   {
		   LogUtil.i(content);
	    // Only a code of 200 from `JsonData.getCode` counts as accepted; any other code shows the
	    // generic failure string.
	    if (JsonData.getCode(content) == 200)
	    {
	    	ToastShow.showSuccess(SuggestActivity.this, "我们会认真处理您的宝贵建议\n感谢您的来信！");
	    	// Message -100 goes to the `BaseActivity` handler 1500 ms later, after the success
	    	// toast has had time to show.
	    	mHandler.sendEmptyMessageDelayed(-100, 1500);
	    }
	    else
	    {
	    	ToastShow.Show(SuggestActivity.this, getString(R.string.faild));
	    }
	     // The dialog is closed on both branches, so any server reply removes it.
	     closeRequestDialog();
	    }

				@Override
				public void onFailure(Throwable error) {
				 SuggestActivity.this.closeRequestDialog();
				LogUtil.i("加载数据失败");	
				}
			});
		 }
		 catch (Exception e)
		 {
		 e.printStackTrace();
		 }
		}
		 catch (Exception e)
		 {
		 this.closeRequestDialog();
		 }
		}
	}
	@Override
	   public boolean onTouchEvent(MotionEvent event)
	   {
	    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(Suguest.getWindowToken(), 0);
	    return super.onTouchEvent(event);
	   }

}
