/*
 * Collects a payment password through a digit-entry view and submits it to set it (type 0) or
 * change it (type 1), with each password passed through RSAHelper.EN before sending. initView must
 * run before initData, because initData writes the title and prompt into the views it finds. step
 * counts entries: setting takes new and confirm, changing takes old, new and confirm, and each
 * finished entry stores the text, advances step and clears the view. A mismatch, an encryption
 * error, a server error code or a network failure sets step back to 0 and clears the view.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnPasswordInputFinish;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.RSAHelper;
import com.miveza.config.ToastShow;
import com.miveza.config.UpPasswordView;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class SetUser extends BaseActivity {
	private TextView Title;
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The mode arrives as a string extra; any value other than 0 follows the three-entry
		// change flow here, while getPath and getParms only handle 0 and 1.
		type = Integer.parseInt(getIntent().getExtras().getString("ispassword"));
		if (type == 0) {
			Title.setText("设置支付密码");
		} else {
			Title.setText("修改支付密码");
		}
		setMsgView();
	}

	// 密码输入框
	private UpPasswordView pwdView;

	/**
	 * 初始化控件
	 */
	private void initView() {
		Title = (TextView) findViewById(butterknife.R.id.title);
		pwdView = (UpPasswordView) findViewById(R.id.pwd_view);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				showPasswordEnd();
			}
		});
	}

	/**
	 * Index of the entry being typed; setMsgView chooses its prompt from step and type together.
	 */
	int step = 0;
	String oldpassword;
	String password;
	String password2;

	/**
	 * 设置界面的提示输入文字
	 */
	private void setMsgView() {
		if (type == 0) {
			switch (step) {
			case 0:
				pwdView.setMsg("请输入您的支付密码");
				break;
			case 1:
				pwdView.setMsg("请输入确认密码");
				break;
			}
		} else {
			switch (step) {
			case 0:
				pwdView.setMsg("请输入您的旧密码");
				break;
			case 1:
				pwdView.setMsg("请输入您的新支付密码");
				break;
			case 2:
				pwdView.setMsg("请确认您的支付密码");
				break;
			}
		}
	}

	/**
	 * 用于显示密码输入完成后的业务逻辑
	 */
	private void showPasswordEnd() {
		// Example in set mode: the first entry is kept in password and step becomes 1; on the
		// second, matching text is encrypted and sent, and different text resets to step 0 with a
		// toast.
		if (type == 0) {
			if (step == 0) {
				password = pwdView.getStrPassword();
				step = 1;
				pwdView.clear();
			} else {
				password2 = pwdView.getStrPassword();
				if (password.equals(password2)) {
					// 设置密码
					try {
						password = RSAHelper
								.EN(password);
						ForData();
					} catch (Exception e) {
						e.printStackTrace();
						step = 0;
						pwdView.clear();
					}
				} else {
					step = 0;
					pwdView.clear();
					ToastShow.Show(getApplicationContext(), "两次密码不一致，请重新输入！");
				}
			}
		} else {
			switch (step) {
			case 0:
				oldpassword = pwdView.getStrPassword();
				step = 1;
				pwdView.clear();
				break;
			case 1:
				password = pwdView.getStrPassword();
				step = 2;
				pwdView.clear();
				break;
			case 2:
				password2 = pwdView.getStrPassword();
				// Only the two new entries are compared here; the old password is checked by the
				// server.
				if (password.equals(password2)) {
					// 修改支付密码
					try {
						oldpassword = RSAHelper
								.EN(oldpassword);
						password = RSAHelper
								.EN(password);
						ForData();
					} catch (Exception e) {
						e.printStackTrace();
						step = 0;
						pwdView.clear();
					}
				} else {
					step = 0;
					pwdView.clear();
					ToastShow.Show(getApplicationContext(), "两次密码不一致，请重新输入！");
				}
				break;
			}
		}
		// The prompt is refreshed after each entry, so it follows the step just reached.
		setMsgView();
	}

	/**
	 * 获取密码访问路径
	 * 
	 * @return
	 */
	private String getPath() {
		String url = "";
		switch (type) {
		case 0:
			url = "/api/Personal/setPayPassword";
			break;
		case 1:
			url = "/api/Personal/updPayPassword";
			break;
		}
		return url;
	}

	/**
	 * 设置请求参数
	 * 
	 * @return
	 */
	private com.net.syns.http.RequestParams getParms() {
		// Set mode sends only the encrypted new password; change mode also sends the encrypted old
		// one.
		String token = ShareUtils.getToken(getApplicationContext());
		com.net.syns.http.RequestParams params = new com.net.syns.http.RequestParams();
		params.put("token", token);
		switch (type) {
		case 0:
			params.put("password", password);
			break;
		case 1:
			params.put("password", password);
			params.put("oldpassword", oldpassword);
			break;
		}
		return params;
	}

	/**
	 * 处理服务器返回结果
	 */
	private void showresult(String content) {
		int code = JsonData.getCode(content);
		if (code == 200) {
			switch (type) {
			case 0:
				ToastShow.showSuccess(getApplicationContext(), "设置成功");
				Intent intent = new Intent();
				new Bundle();
				intent.putExtra("result", true);
				// Only set mode returns a result, code 101 with "result" true, before closing
				// after 500 ms; change mode just closes.
				setResult(101, intent);
				finishdely(500);
				break;
			case 1:
				ToastShow.showSuccess(getApplicationContext(), "修改成功");
				finishdely(500);
				break;
			}
		} else {
			step = 0;
			pwdView.clear();
			String message = JsonData.getString(content, "message");
			ToastShow.Show(getApplicationContext(), message);
		}
	}

	/**
	 * 提交数据
	 */
	private void ForData() {
		try {
			com.net.syns.http.RequestParams params = getParms();
			String path = getPath();
			try {
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post("https://app.example" + path, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								SetUser.this.showRequestDialog("请稍后...");
							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								showresult(content);
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable error) {
								SetUser.this.closeRequestDialog();// 关闭加载框
								LogUtil.i("加载数据失败");
								// A network failure resets the flow and restores the first prompt
								// so the user can start again.
								step = 0;
								pwdView.clear();
								setMsgView();
								ToastShow.Show(getApplicationContext(),
										"网络不稳定，请稍后重试！");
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
