/*
 * Runs a phone-plus-SMS-code login screen: tapping the code link posts the RSA-encrypted phone
 * number, and a 200 reply starts a 60-second countdown on that link. Tapping login posts phone,
 * code and join code, and a 200 reply saves the token and user through several preference helpers.
 * That reply also sets the chat nickname and fires one of two device-registration requests, then
 * opens MainActivity after a delay. The response callbacks share the userName, userid and type
 * fields, and the registration methods read userid only after login has set it.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.helpdeskdemo.Preferences;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.PreferencesUtils;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.RSAHelper;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class Login extends BaseFragment {

	private View rootView;
	private EditText mLoginUserName, mLoginPwd,JoinCode;
	private String userName,type;
	private TextView smsshow;
	private LayoutInflater inflater;
	private int item=0;
	private String userid;
	/**
	 * Drives the resend countdown: each what==1 message advances item and reposts itself one
	 * second later. For example, with item at 0 the first message disables the link, sets item to
	 * 1 and shows "59 秒后重新发送". The 61st message finds item at 60, re-enables the link, resets item
	 * to 0 and restores the label. Runnables posted to this handler by submit carry no what code,
	 * so the switch ignores them.
	 */
	private Handler handler=new Handler(){
		@Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case 1:  
                    if(item<60){
                       smsshow.setEnabled(false);
                       item++;
                       handler.sendEmptyMessageDelayed(1, 1000);
                       smsshow.setText((60-item)+" 秒后重新发送");
                    }else{
                        smsshow.setEnabled(true);
                        item=0;
                        smsshow.setText("获取验证码");
                    }
                break;  
            }  
         }  
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containe,
			Bundle savedInstanceState) {
		// Inflates the layout only once and keeps it for later calls, so the fields filled in
		// initView survive when the fragment is recreated.
		if (rootView == null) {
			this.inflater=inflater;
			rootView = inflater.inflate(R.layout.activity_login, null);
			initView(rootView);
		}
		// The cached view may still be attached to a previous container, and returning a view that
		// already has a parent makes the framework throw when it adds it again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// Needs arguments carrying "type", because getArguments() is null when none were set; the
		// value is forwarded to MainActivity after login.
		type=this.getArguments().getString("type");
		LogUtil.i("type="+type);
		return rootView;
	}

	private void initView(View view) {
		initsms(view);
		mLoginUserName = (EditText) view.findViewById(R.id.login_username);
		mLoginPwd = (EditText) view.findViewById(R.id.login_pwd);
		JoinCode=(EditText) view.findViewById(R.id.login_joincode);
		// Pre-fills the phone number saved under "username" by the last successful login, or an
		// empty string the first time.
		String userphone = PreferencesUtils.getStringPreference(
				getActivity(), "username", "");
		PreferencesUtils.getStringPreference(getActivity(),
				"Password", "");
		mLoginUserName.setText(userphone);

		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });
	}
	 /**
	    * 登录
	    */
	   public void submit(View view) {
	       // 判断用户名和密码
		    userName = mLoginUserName.getText().toString();
	    	
	       // The "password" field actually holds the SMS code; it is posted below under the "sms"
	       // key.
	       String pwd = mLoginPwd.getText().toString();
	       String joinCode=JoinCode.getText().toString();
	       // Only a non-empty phone and code send the request; otherwise the first empty field is
	       // made focusable and nothing is posted.
	       if(userName!=null&&!userName.equals("")){
		       if(pwd!=null&&!pwd.equals("")){
			       LogUtil.i(userName + "  "+type);
			       try {
			       	RequestParams params =new RequestParams();
			       	params.put("phone", userName);
			       	params.put("sms", pwd);
			       	params.put("joincode", joinCode);
			       	try{
			       		AsyncHttpClient client=new AsyncHttpClient();
			       		client.post("https://appv2.shop.example/api/login/login", params, new AsyncHttpResponseHandler(){
			       			@Override  
			                public void onStart() {  
			                    showRequestDialog("正在登录...");
			                    LogUtil.i("开始加载数据");
			                }
			       			@Override
			       			public void onSuccess(String content) {
			       				LogUtil.i(content);
			       				// Only code 200 counts as success; the body's "data" object
			       				// supplies both the token and the "userinfo" JSON that
			       				// UserInfoBean parses.
			       				if(JsonData.getCode(content)==200){
			       				String result=JsonData.getString(content, "data");				
			       				String token=JsonData.getString(result, "token");
		       				    String userdata=JsonData.getString(result, "userinfo");
		       				    UserInfoBean uBean=UserInfoBean.getInfo(userdata);
		       				    // Stored in a field because senddevicetoken and sendAllaccount,
		       				    // called a few lines later, read userid rather than taking it as
		       				    // an argument.
		       				    userid=uBean.getId();
		       				    UserInfoUtil.saveUserInfo(mainActivity, token, uBean);
		       					ShareUtils.setToken( mainActivity,token);
		       					ShareUtils.setUser(mainActivity, uBean.getId(), userName); 
		       					PreferencesUtils.setStringPreferences(mainActivity, "username", userName);
		       					PreferencesUtils.setStringPreferences(mainActivity, "Password", pwd);
		       					//设置昵称
		       					if(uBean.getNickname().length()>0){
		       					    Preferences.getInstance().setNickName(uBean.getNickname());
		       					}else{
		       						Preferences.getInstance().setNickName(userName);
		       					}
		       					// An easemob flag of "1" sends only the device token; any other
		       					// value sends the fuller account request, which also includes the
		       					// phone.
		       					if(uBean.getEasemob().equals("1")){
		       						senddevicetoken();
		       					}else{
		       						sendAllaccount();
		       					}
		       			        // The 1500 ms delay is not tied to the registration requests,
		       			        // which are not awaited. The progress dialog is closed inside the
		       			        // runnable, so it stays visible until MainActivity starts.
		       			        handler.postDelayed(new Runnable() {  
		       		                @Override  
		       		                public void run() { 
		       		                	Log.d(TAG, "submit and type is "+type);
		       		                	Intent intent = new Intent(mainActivity, MainActivity.class);
		       		                	intent.putExtra("type", type);
		       		                	LogUtil.i(type);
		       							startActivity(intent);
		       		                	closeRequestDialog();
		       		                }  
		       		            }, 500*3);//1.5秒后执行Runnable中的run方法
		       		        }else{
		       			        // Any non-200 code closes the dialog and shows the server's
		       			        // "message" text; nothing is saved.
		       			        closeRequestDialog();
		       		        	ToastShow.Show(getActivity().getApplicationContext(), JsonData.getString(content, "message"));
		       		        }
			    		 }
			    		   @Override
			    		    public void onFailure(Throwable erro) {
			    		       closeRequestDialog();
			    		    	LogUtil.i("加载数据失败");
			    		    	}
			    	    	});	    		
			    		}catch(Exception e){e.printStackTrace();}
					} catch (Exception e) {
						closeRequestDialog();
			       }
	       }else{
		   		mLoginPwd.setFocusable(true);  
		   		mLoginPwd.setFocusableInTouchMode(true);}
	    	}else{
	    	mLoginUserName.setFocusable(true);  
	    	mLoginUserName.setFocusableInTouchMode(true); 
	    	}
	   }
	 
	 /**
	  * Reads the stored push token and discards the result.
	  */
	 private void logontokenforpush(){
		 ShareUtils.getMsg(getActivity().getApplicationContext(), "pushtoken");
	 }
   /**
    * 初始化短信验证
    */
	private void initsms(View view) {
		smsshow=(TextView) view.findViewById(R.id.showsms);
		smsshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送验证码
				sendSMS(v);
			}
		});
	}
	 /**
	    * 发送短信验证码
	    */
	   public void sendSMS(View view) {
	       // 判断手机号
		    String phone = mLoginUserName.getText().toString();
	    	
	       // An empty phone field posts nothing and only makes the field focusable.
	       if(phone!=null&&!phone.equals("")){
	       try {
	       	// The phone number is encrypted with RSAHelper.EN before posting, unlike submit, which
	       	// posts it in plain form.
	       	String reslut=RSAHelper.EN(phone);
	       	RequestParams params =new RequestParams();
	       	params.put("phone", reslut);
	       	try{
	       		AsyncHttpClient client=new AsyncHttpClient();
	       		client.post("http://appv2.shop.example/api/login/send", params, new AsyncHttpResponseHandler(){
	       			@Override  
	                public void onStart() {  
	                    showRequestDialog("正在加载...");
	                    LogUtil.i("开始加载数据");
	                }
	       			@Override
	       			public void onSuccess(String content) {
	       				LogUtil.i(content);
	       				// A 200 reply starts the countdown by sending the first what==1 message;
	       				// other codes show the server message and leave the link enabled.
	       				if(JsonData.getCode(content)==200){
	       				  handler.sendEmptyMessage(1);
		       		    }else{
			       			        ToastShow.Show(mainActivity, JsonData.getString(content, "message"));
			       		         }
			               // Closes the dialog after both outcomes of a received reply.
			               closeRequestDialog();
		                }
	       			 @Override
	       		     public void onFailure(Throwable erro) {
	       				 closeRequestDialog();
	       		    	LogUtil.i("加载数据失败");
	       		    	}});	    		
	       	}catch(Exception e){e.printStackTrace();}
	    		             
			} catch (Exception e) {
				closeRequestDialog();
		       }
	       }else{
	    		mLoginUserName.setFocusable(true);  
	    		mLoginUserName.setFocusableInTouchMode(true);  
	    	   }
	   }
	   
	 //新建设备标示
		public void senddevicetoken() {
			// Reads the push token saved under "pushtoken" and posts it with the userid set by
			// submit; a successful reply is only logged.
			String token=ShareUtils.getMsg(getActivity().getApplicationContext(), "pushtoken");
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("clientcfg", "1");
			params.put("token", token);
	    	 try {
		    	 AsyncHttpClient client=new AsyncHttpClient();
		    	 client.post("https://appv2.shop.example/api/login/logineasemob", params, new AsyncHttpResponseHandler() {
		    		 
		    		 @Override  
		                public void onStart() {  
		                    LogUtil.i("开始注册设备标示");
		                }
		    		 
		    		 @Override
		    		 public void onSuccess(String content){
		    			 LogUtil.i(content);
		    		 }
		    		 @Override
		    		    public void onFailure(Throwable erro) {
		    		       closeRequestDialog();
		    		    	LogUtil.i("加载数据失败");
		    		    	}
		    		 });
			} catch (Exception e) {
		    		 e.printStackTrace();
		    		 }
			}
		
    /**
     * Same registration as senddevicetoken but also posts the phone entered at login; it is called
     * when the user's easemob flag is not "1".
     */
    public void sendAllaccount(){
    	String token=ShareUtils.getMsg(getActivity().getApplicationContext(), "pushtoken");
		RequestParams params = new RequestParams();
		params.put("phone", userName);
		params.put("userid", userid);
		params.put("clientcfg", "1");
		params.put("token", token);
		try {
		   	 AsyncHttpClient client=new AsyncHttpClient();
		   	 client.post("https://appv2.shop.example/api/login/easemob", params, new AsyncHttpResponseHandler() {
		    		 
		    		 @Override  
		                public void onStart() {  
		                    LogUtil.i("开始注册设备标示");
		                }
		    		 
		    		 @Override
		    		 public void onSuccess(String content){
		    			 LogUtil.i(content);
		    		 }
		    		 @Override
		    		    public void onFailure(Throwable erro) {
		    		       closeRequestDialog();
		    		    	LogUtil.i("加载数据失败");
		    		    	}
		    		 });
			} catch (Exception e) {
		    		 e.printStackTrace();
		    		 }
    }
}
