/*
 * An activity that shows the signed-in user's distribution summary: member level, three credit
 * figures, the total number of orders and the total number of customers. On start it shows cached
 * user info for the stored token, then sends two POST requests. ForData fills `user` with the
 * customer count, and ForData1 fills `order` and `price` and overwrites two of the credit views.
 * The list handlers use those fields: they open their screens only once the matching request has
 * filled the field, and otherwise send the request again. getuser fetches fresh user info, saves
 * it and redraws it; it runs on onNewIntent and when tixian finds no info.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class Fenxiao extends BaseActivity implements OnClickListener{
	private TextView huiyuan,Credit1,Credit2,Credit3,OrderALL,UserALL;
	UserInfoBean infobean;
	LinearLayout layout;
	/**
	 * An empty string means the value has not loaded yet: `order` and `price` are set only by a
	 * successful ForData1, and `user` only by a successful ForData.
	 */
	private String order = "",user="",price="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.activity_user_fenxiao);
		initView();
	 }
	public void toshare(View v){//分享
		Share share = new Share(Fenxiao.this,null);
		// Passes the Credit1 view, the key "appshareinvite" and the stored user id to Share; the
		// last argument is an empty string.
		share.intview(Credit1, "appshareinvite",ShareUtils.getUserId(getApplicationContext()),"");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity receives a new intent, the user info is fetched again so the level and
		// credits shown are current.
		getuser();
	}
	
	private void initView() {
		huiyuan = (TextView) findViewById(R.id.huiyuan);
		Credit1 = (TextView) findViewById(R.id.credit1);
		Credit2 = (TextView) findViewById(R.id.credit2);
		Credit3 = (TextView) findViewById(R.id.credit3);
		OrderALL = (TextView) findViewById(R.id.orderall);
		UserALL = (TextView) findViewById(R.id.userall);
		// Loads the locally saved user info for the current token; if it is null, showResult
		// leaves the views as they are.
		infobean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
		showResult();
		
		// Both requests run at once, and each shows and closes the loading dialog. ForData1 writes
		// Credit1 and Credit3, so whichever of ForData1 and a later showResult finishes last
		// decides what those two views show.
		ForData();
		ForData1();
	}
	private void showResult() {
		if(infobean!=null){
			huiyuan.setText(infobean.getLevelname());
			Credit1.setText(infobean.getCredit1());
			Credit2.setText(infobean.getCredit2());
			Credit3.setText(infobean.getCredit3());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	public void usemingxi(View v){
		Intent i = new Intent(getApplicationContext(), UseDetail.class);
		i.putExtra("title", "佣金使用明细");
		startActivity(i);
	}
	public void yongjin(View v){//跳转到佣金详情页
		Intent i = new Intent(getApplicationContext(), CommissionDetailsActivity.class);
		i.putExtra("order", order);
		i.putExtra("price", price);
		startActivity(i);
		
	}
	public void yongjindetail(View v){//跳转到佣金提现明细
		Intent i = new Intent(getApplicationContext(), WithdrawalsListActivity.class);
		i.putExtra("title", "佣金提现明细");
		startActivity(i);
		
	}
	public void accountrecord(View v){//账户记录
		Intent i = new Intent(getApplicationContext(), UseDetail.class);
		i.putExtra("title", "账户记录");
		startActivity(i);
	}
	public void fenxiaodingdan(View v){//分销订单
		// Until ForData1 succeeds, `order` is empty, so a tap sends the statistics request again
		// instead of opening the list.
		if(order.length()>0){
			Intent i = new Intent(getApplicationContext(), FenxiaoList.class);
			i.putExtra("order", order);
			i.putExtra("price", price);
			startActivity(i);
		}else{
			ForData1();
		}
	}
	public void myuser(View v){//我的客户
		if(user.length()>0){
			startActivity(new Intent(getApplicationContext(), MyUserList.class));
		}else{
			ForData();
		}
	}
	public void tixian(View v){//提现
		// Without user info the tap only starts a fetch, so the user must tap again once it has
		// loaded.
		if(infobean==null){
			getuser();
			return;
		}
		// An Isbank value of "0" shows a toast, then after 1000 ms opens the web page with type
		// "5", which leaves time for the toast to appear before the screen changes.
		if(infobean.getIsbank().equals("0")){
			ToastShow.Show(getApplicationContext(), "请先绑定微信公众号！");
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent i = new Intent(getApplicationContext(), Web.class);
					i.putExtra("type", "5");
					i.putExtra("url", "http://h5.shop.example:81/h5/Detail.aspx?k=bindphone");
					startActivity(i);
				}
			}, 1000);
			
		}else if(infobean.getCredit1().length()>0){
			// Credit1 is parsed as a number: "0.00" gives the balance-too-low toast and "12.5"
			// opens the withdrawal screen. An empty Credit1 does nothing.
			if(Double.parseDouble(infobean.getCredit1())>0){
				Intent i = new Intent(getApplicationContext(), Tixian.class);
				i.putExtra("title", "提现我的佣金");
				startActivity(i);
			}else{
				ToastShow.Show(getApplicationContext(), "余额不足！");
			}
			
		}
	}
	public void tojiangli(View v){
		startActivity(new Intent(getApplicationContext(), Jiangli.class));
	}
	
	
	
	/**
	 * Posts the token with type "1" and page "1". On code 200 it reads data.allcount into `user`
	 * and shows it with a suffix, for example "15人". Any other code toasts the server's message.
	 */
	private void ForData(){
		
		try {
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("type", "1");
			params.put("page", "1");
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Distribution/myDistribution", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {

								showRequestDialog("加载数据...");
							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								if (JsonData.getCode(content) == 200) {
									String result = JsonData.getString(content,"data");
									user = JsonData.getString(result,"allcount");
									UserALL.setText(user+"人");
								} else {
									ToastShow.Show(getApplicationContext(),JsonData.getString(content, "message"));
								}
								// The dialog is closed on both branches, and also in onFailure, so
								// it never stays open after the response arrives.
								closeRequestDialog();

							}

							// 请求失败
							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								ToastShow.Show(getApplicationContext(),"网络不稳定，请稍后重试！");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			closeRequestDialog();
		}
	}
	/**
	 * Posts only the token. On code 200 it stores data.count and data.price for the order screens,
	 * shows data.distribution in Credit1 and data.alldistribution in Credit3, and shows the count
	 * with a suffix.
	 */
	private void ForData1(){
		
		try {
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Distribution/Statistics", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {

								showRequestDialog("加载数据...");
							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								if (JsonData.getCode(content) == 200) {
									String result = JsonData.getString(content,"data");
									order = JsonData.getString(result,"count");
									price = JsonData.getString(result,"price");
									
									Credit1.setText(JsonData.getString(result,"distribution"));
									Credit3.setText(JsonData.getString(result,"alldistribution"));
									OrderALL.setText(order+"个");
								} else {
									ToastShow.Show(getApplicationContext(),JsonData.getString(content, "message"));
								}
								closeRequestDialog();

							}

							// 请求失败
							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								ToastShow.Show(getApplicationContext(),"网络不稳定，请稍后重试！");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			closeRequestDialog();
		}
	}
	private void getuser(){
		try {
			// The token is final because the anonymous handler uses it to save the fetched info
			// under the same key.
			final String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Personal/userInfo", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {

								showRequestDialog("加载数据...");
							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								if (JsonData.getCode(content) == 200) {
									String result = JsonData.getString(content,"data");
									infobean = UserInfoBean.getInfo(result);
									// Saving the info means the next initView loads it from the
									// local cache.
									UserInfoUtil.saveUserInfo(getApplicationContext(),token, infobean);// 保存用户信息
									showResult();
								} else {
									ToastShow.Show(getApplicationContext(),JsonData.getString(content, "message"));
								}
								closeRequestDialog();

							}

							// 请求失败
							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								ToastShow.Show(getApplicationContext(),"网络不稳定，请稍后重试！");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			closeRequestDialog();
		}
	}
}
