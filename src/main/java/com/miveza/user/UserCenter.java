/*
 * Settings screen whose rows open other screens, show a toast, clear cached files or open a logout
 * confirmation. ForData reloads the user's info with the stored token and saves it with that
 * token, and it runs only when the activity receives a new intent. Confirming logout clears the
 * stored user and token, logs the chat client out, starts MainActivity with type "0" and finishes
 * this screen.
 */
package com.miveza.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.chat.ChatClient;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.main.manager.AddressManagerActivity;
import com.miveza.main.manager.SuggestActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.io.File;

@SuppressWarnings("deprecation")
public class UserCenter extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the "data" field of a successful userInfo response.
	 */
	private UserInfoBean userInfo;
	/**
	 * Also used as the anchor view for the logout popup.
	 */
	private LinearLayout layout;
	private TextView katext;
	private View logutview;
	private PopupWindow logutwindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initView();
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.toaddress);
		layout.setOnClickListener(this);
		findViewById(R.id.tosetphone).setOnClickListener(this);
		findViewById(R.id.toclear).setOnClickListener(this);
		findViewById(R.id.toBuyInfo).setOnClickListener(this);
		findViewById(R.id.tosetka).setOnClickListener(this);
		findViewById(R.id.toyijian).setOnClickListener(this);
		katext = (TextView) findViewById(R.id.katext);

		findViewById(R.id.toabout).setOnClickListener(this);
		findViewById(R.id.tologout).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The shown code loads user info only here, not in onCreate, so it refreshes only when the
		// activity is brought back with a new intent.
		ForData();
	}

	/**
	 * U_token is final so the response handler can save the info under the same token it was
	 * requested with. The outer catch closes the dialog if building the request throws.
	 */
	private void ForData() {
		try {
		final String U_token = ShareUtils.getToken(getApplicationContext());
		RequestParams httpParams = new RequestParams();
		httpParams.put("token", U_token);

		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://appv2.shop.example" + "/api/Personal/userInfo",
					httpParams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showRequestDialog("加载数据...");
						}

						@Override
						public void onSuccess(String content) {
							LogUtil.i(content);
							if (JsonData.getCode(content) == 200) {
								userInfo = UserInfoBean.getInfo(JsonData
										.getString(content, "data"));
								UserInfoUtil.saveUserInfo(
										getApplicationContext(), U_token,
										userInfo);
							} else {
								ToastShow.Show(getApplicationContext(),
										JsonData.getString(content, "message"));
							}
							closeRequestDialog();

						}

						@Override
						public void onFailure(Throwable error) {
							closeRequestDialog();
							LogUtil.i("加载数据失败");
							ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	} catch (Exception e) {
		closeRequestDialog();
	}							
}

	@Override
	public void onClick(View v) {
		// The toaddress and toyijian rows build their own Intent. The other rows that open a
		// screen reuse this one with setClass.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.toaddress:
			intent = new Intent(getApplicationContext(),
					AddressManagerActivity.class);
			// This screen gets "type" as an int, while the Web rows below pass it as a string.
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.tosetphone:
			// 更换手机
			ToastShow.Show(getApplicationContext(), "您已绑定手机！");
			break;
		case R.id.toclear:
			// 清除缓存
			cleanInternalCache(getApplicationContext());
			ToastShow.Show(getApplicationContext(), "清除缓存成功！");
			break;
		case R.id.toBuyInfo:
			// 购买须知
			intent.setClass(getApplicationContext(), Web.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.tosetka:
			intent.setClass(getApplicationContext(), Web.class);
			intent.putExtra("type", "5");
			intent.putExtra("url",
					"http://h5.shop.example:81/h5/Detail.aspx?k=bindphone");
			startActivity(intent);
			break;
		case R.id.toyijian:
			// 意见反馈
			startActivity(new Intent(getApplicationContext(),
					SuggestActivity.class));
			break;
		case R.id.toabout:
			intent.setClass(getApplicationContext(), Web.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tologout:
			// 退出登录
			initLayoutWindows();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the contents are removed; the image folder and the cache directory themselves remain.
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(new File(AppApplication.ImagePath));
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * A subfolder is emptied by recursion before its own delete, because File.delete does not
	 * remove a directory that still has files in it.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	/**
	 * Builds a new full-screen confirmation popup on each call and shows it centred over the
	 * screen through the layout view.
	 */
	private void initLayoutWindows() {
		logutview = getLayoutInflater().inflate(R.layout.dialog_exit_layout,
				null);
		logutwindows = new PopupWindow(logutview,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		logutwindows.setBackgroundDrawable(new BitmapDrawable());
		TextView cancel = (TextView) logutview.findViewById(R.id.cancel);
		TextView sure = (TextView) logutview.findViewById(R.id.sure);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logutwindows.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Credentials and the chat session are cleared before MainActivity starts, and
				// finish removes this screen from the back stack.
				logutwindows.dismiss();
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("type", "0");
				ShareUtils.setUser(getApplicationContext(), "", "");
				ShareUtils.setToken(getApplicationContext(), "");
				ChatClient.getInstance().logout(false, null);
				startActivity(intent);
				finish();
			}
		});
		logutwindows.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

}
