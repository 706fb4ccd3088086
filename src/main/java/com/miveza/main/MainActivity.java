package com.miveza.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.helpdeskdemo.DemoHelper;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.NetworkUtils;
import com.cytetor.utils.PreferencesUtils;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.util.EasyUtils;
import com.miveza.config.AppConfig;
import com.miveza.db.DBUtil;
import com.miveza.entity.Banner;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.ShareBean;
import com.miveza.entity.city.City;
import com.miveza.fragment.BaseFragmentActivity;
import com.miveza.fragment.BrandFragment;
import com.miveza.fragment.HomeFragment;
import com.miveza.fragment.Login;
import com.miveza.fragment.MaoMaoQuan;
import com.miveza.fragment.MineFragment;
import com.miveza.fragment.ShopCartFragment;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers with AppApplication in onCreate and unregisters in onDestroy; the chat listener added
 * in loadData is also removed in onDestroy, so each pair must stay matched if either side moves.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Selects the request path, parameters and result handling in getPath, getParams and
	 * showResult; a new constant needs a case in all three, or it gets an empty path, no
	 * parameters and no result handling.
	 */
	enum GetType {
		GD_List
	}

	/**
	 * Holds one entry of the domain response; getDATA and getdata fill only id, keys, values and
	 * descritpion, so statuscfg, updatedate and clientcfg stay null.
	 */
	class yuming {
		String id;
		String keys;
		String values;
		String descritpion;
		String statuscfg;
		String updatedate;
		String clientcfg;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getKeys() {
			return keys;
		}

		public void setKeys(String keys) {
			this.keys = keys;
		}

		public String getValues() {
			return values;
		}

		public void setValues(String values) {
			this.values = values;
		}

		public String getDescritpion() {
			return descritpion;
		}

		public void setDescritpion(String descritpion) {
			this.descritpion = descritpion;
		}

		public String getStatuscfg() {
			return statuscfg;
		}

		public void setStatuscfg(String statuscfg) {
			this.statuscfg = statuscfg;
		}

		public String getUpdatedate() {
			return updatedate;
		}

		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}

		public String getClientcfg() {
			return clientcfg;
		}

		public void setClientcfg(String clientcfg) {
			this.clientcfg = clientcfg;
		}

	}

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Passed with the storage permission request in check; onRequestPermissionsResult does nothing
	 * with it beyond calling super.
	 */
	private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;

	private RelativeLayout mAdvertisementLayout;// 第一次登入的广告页面
	private PagerGalleryView ad_GV;
	private LinearLayout oval_LL;// 第一次登入的广告页面的小圆点的线性布局
	private int[] imageId = { R.drawable.test3_1, R.drawable.test3_1 };// 第一次登入的广告页面所需的图片
	/**
	 * Tab containers; onClick maps shouye_LL to page 0, huodong_LL to 1, shangxin_LL to 2,
	 * gouwu_LL to 3 and my_LL to 4, so the page order differs from the field order here.
	 */
	private LinearLayout shouye_LL;

	private LinearLayout gouwuche_LL;

	private LinearLayout shangxin_LL;

	private LinearLayout my_LL;
	public ImageView shouye_iv;
	public ImageView huodong_iv;
	public ImageView gouwuche_iv;
	public ImageView shangxin_iv;
	public ImageView my_iv;
	public TextView shouye_tv;
	public TextView huodong_tv;
	public TextView gouwuche_tv;
	public TextView shangxin_tv;
	public TextView my_tv;
	private ViewPager mViewPager;
	/**
	 * The same instance is page 0 of the pager and is also called by messageListener and
	 * getCityData, which is why initData creates it before initView builds the page list.
	 */
	private HomeFragment mHomeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_main);

		AppApplication.getInstance().addActivity(this);

		// initData must come before initView, which puts mHomeFragment in the page list, and
		// initView must come before loadData and the tab switch below, since both use views that
		// initView looks up.
		initData();
		initView();
		// 处理命令
		loadData();

		// Clicking the tab layout goes through onClick to set the page, and the page listener then
		// recolors the bar; "1" or an unknown or missing type leaves page 0.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String type = getIntent().getExtras().getString("type");
			if ("2".equals(type)) {
				shangxin_LL.performClick();
			} else if ("0".equals(type)) {
				shouye_LL.performClick();
			} else if ("3".equals(type)) {
				gouwuche_LL.performClick();
			} else if ("4".equals(type)) {
				my_LL.performClick();
			}
		}
		getAndroiodScreenProperty();

	}

	/**
	 * 获得屏幕属性
	 */
	public void getAndroiodScreenProperty() {
		// Converts the default display's pixel size to dp and only logs it; for example 1080 x
		// 1920 pixels at density 3.0 gives 360 x 640, and the int cast drops any fraction.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels; // 屏幕宽度（像素）
		int height = dm.heightPixels; // 屏幕高度（像素）
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
		// 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
		int screenWidth = (int) (width / density); // 屏幕宽度(dp)
		int screenHeight = (int) (height / density);// 屏幕高度(dp)
		Log.e("123", screenWidth + "======" + screenHeight);

	}

	private void initData() {
		mHomeFragment = new HomeFragment();
	}

	private void initView() {

		mAdvertisementLayout = (RelativeLayout) findViewById(R.id.rl_advertisement);
		ad_GV = (PagerGalleryView) findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) findViewById(R.id.oval_LL);
		shouye_LL = (LinearLayout) findViewById(R.id.shouye_LL);
		gouwuche_LL = (LinearLayout) findViewById(R.id.gouwu_LL);
		shangxin_LL = (LinearLayout) findViewById(R.id.shangxin_LL);
		my_LL = (LinearLayout) findViewById(R.id.my_LL);
		shouye_iv = (ImageView) findViewById(R.id.shouye_iv);
		huodong_iv = (ImageView) findViewById(R.id.huodong_iv);
		gouwuche_iv = (ImageView) findViewById(R.id.gouwu_iv);
		shangxin_iv = (ImageView) findViewById(R.id.shangxin_iv);
		my_iv = (ImageView) findViewById(R.id.my_iv);
		shouye_tv = (TextView) findViewById(R.id.shouye_tv);
		huodong_tv = (TextView) findViewById(R.id.huodong_tv);
		gouwuche_tv = (TextView) findViewById(R.id.gouwu_tv);
		shangxin_tv = (TextView) findViewById(R.id.shangxin_tv);
		my_tv = (TextView) findViewById(R.id.my_tv);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to two pages on each side of the current one alive, so from the middle page 2
		// all five fragments stay created.
		mViewPager.setOffscreenPageLimit(2);

		// Sizes the carousel to the full screen pixels from ScreenDetail; the cast requires
		// ad_GV's layout parameters to be FrameLayout ones.
		FrameLayout.LayoutParams layoutParams2 = (android.widget.FrameLayout.LayoutParams) ad_GV
				.getLayoutParams();
		layoutParams2.height = ScreenDetail.getScreenDetail(this).heightPixels;
		layoutParams2.width = ScreenDetail.getScreenDetail(this).widthPixels;

		// The banner JSON saved by showResult on the last successful fetch is shown at once,
		// before getAllData answers; text of 10 characters or fewer is skipped. When the fetch
		// succeeds, showBanner runs a second time with fresh data.
		String str = ShareUtils.getMsg(getApplicationContext(), "gd_list6");
		if (str.length() > 10) {
			showBanner(str);
		}

		findViewById(R.id.times).setOnClickListener(this);
		shouye_LL.setOnClickListener(this);
		findViewById(R.id.huodong_LL).setOnClickListener(this);
		gouwuche_LL.setOnClickListener(this);
		shangxin_LL.setOnClickListener(this);
		my_LL.setOnClickListener(this);

		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// Both branches add five pages, so onClick's indices 0 to 4 stay valid; with no token,
		// pages 3 and 4 are Login fragments given the type "3" or "4" of their tab. The list is
		// built once here, so a token stored later does not swap the pages in this method.
		if (ShareUtils.getToken(this) == null
				|| ShareUtils.getToken(this).equals("")) {
			fragmentList.add(mHomeFragment);
			fragmentList.add(new BrandFragment());
			fragmentList.add(new MaoMaoQuan());
			Bundle bundle = new Bundle();
			bundle.putString("type", "3");
			Login login = new Login();
			login.setArguments(bundle);

			fragmentList.add(login);
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "4");
			Login login1 = new Login();
			login1.setArguments(bundle1);

			fragmentList.add(login1);
		} else {
			fragmentList.add(mHomeFragment);
			fragmentList.add(new BrandFragment());
			fragmentList.add(new MaoMaoQuan());
			fragmentList.add(new ShopCartFragment());
			fragmentList.add(new MineFragment());
		}

		MainAdapter adapter = new MainAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(adapter);

		// Called once directly because onPageSelected fires only on a change, so the first page
		// would not otherwise be highlighted.
		refreshBottomButtonsStatus();
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				refreshBottomButtonsStatus();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Serves the fixed fragment list by position; getCount returns 0 when the list is null.
	 */
	private class MainAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList;
		List<String> titleList;

		public MainAdapter(FragmentManager fm, List<Fragment> paramList) {
			super(fm);
			this.fragmentList = paramList;
		}

		@Override
		public int getCount() {
			return fragmentList != null ? fragmentList.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}
	}

	private void loadData() {
		// The five requests below run asynchronously and independently, so their responses may
		// arrive in any order and nothing here waits for one before starting the next.
		getAllData(GetType.GD_List);
		getDomainData();
		getCommissionRate();
		getShareData();
		check();

		ChatClient.getInstance().chatManager().addMessageListener(messageListener);
		Intent intent = getIntent();
		if (intent != null) {
			String data = intent.getDataString();
			Log.d(TAG, "data is " + data);
			// If NetworkUtils.getValueByName returns "42" for goodId, that is parsed to 42 and set
			// as the id of a new GoodsBean passed to GoodsDetailActivity; a non-numeric value
			// makes Integer.valueOf throw NumberFormatException, which is not caught here.
			if (!TextUtils.isEmpty(data) && data.startsWith("mma://goods")) {
				String param = "goodId";
				String goodId = NetworkUtils.getValueByName(data, param);
				if (!TextUtils.isEmpty(goodId)) {
					Intent i2 = new Intent(this, GoodsDetailActivity.class);
					GoodsBean goods = new GoodsBean();
					goods.setId(Integer.valueOf(goodId));
					Bundle bundle = new Bundle();
					bundle.putSerializable("goods", goods);
					i2.putExtras(bundle);
					startActivity(i2);
				}
			}
		}

		// Passing false only stores the city list; true also opens the nearby-goods screen through
		// mHomeFragment after storing.
		getCityData(false);
	}

	private void check(){
		// Asks only when storage write is not yet granted; the answer is not acted on in
		// onRequestPermissionsResult.
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			//没有授权，编写申请权限代码
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("  onDestroy  ");
		AppApplication.getInstance().removeActivity(this);
		// Removes the listener registered in loadData so the chat client no longer calls back into
		// this destroyed activity and its fragment.
		ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("  onResume  ");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("type");
		Log.d(TAG, "onNewIntent and type is " + type);
		if (type != null) {
			setIntent(intent);// 重要 这样getIntent才是新的intent
			if (type.equals("2")) {
				shangxin_LL.performClick();
			} else if (type.equals("0")) {
				shouye_LL.performClick();
			} else if (type.equals("3")) {
				gouwuche_LL.performClick();
			} else if (type.equals("4")) {
				my_LL.performClick();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键将程序移到后台
			LogUtil.d("KEYCODE_BACK ");
			// Sends the whole task to the background instead of letting this activity finish, sets
			// the "isrefresh" flag, and skips the superclass handling of the back key.
			moveTaskToBack(true);
			ShareUtils.setBoolean(getApplicationContext(), "isrefresh", true);

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {

		// Tab clicks jump to their page without a scroll animation; the times view only hides the
		// banner overlay.
		switch (v.getId()) {

		case R.id.times:
			if (mAdvertisementLayout.getVisibility() == View.VISIBLE) {
				mAdvertisementLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.shouye_LL:
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.huodong_LL:
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.gouwu_LL:
			mViewPager.setCurrentItem(3, false);
			break;
		case R.id.shangxin_LL:
			mViewPager.setCurrentItem(2, false);
			break;
		case R.id.my_LL:
			mViewPager.setCurrentItem(4, false);
			break;
		}

	}

	/**
	 * All five tabs are reset to the inactive icon and gray text first, then the current page's
	 * tab gets its active icon and color, so one tab ends up highlighted.
	 */
	private void refreshBottomButtonsStatus() {
		shouye_iv.setBackgroundResource(R.drawable.shop);
		huodong_iv.setBackgroundResource(R.drawable.huodong1);
		gouwuche_iv.setBackgroundResource(R.drawable.guowuche);
		shangxin_iv.setBackgroundResource(R.drawable.new1);
		my_iv.setBackgroundResource(R.drawable.my1);

		shouye_tv.setTextColor(getResources().getColor(R.color.gray));
		huodong_tv.setTextColor(getResources().getColor(R.color.gray));
		gouwuche_tv.setTextColor(getResources().getColor(R.color.gray));
		shangxin_tv.setTextColor(getResources().getColor(R.color.gray));
		my_tv.setTextColor(getResources().getColor(R.color.gray));
		switch (mViewPager.getCurrentItem()) {
		case 0:
			shouye_iv.setBackgroundResource(R.drawable.shop2);
			shouye_tv.setTextColor(getResources().getColor(R.color.TextColornomal));
			break;
		case 1:
			huodong_iv.setBackgroundResource(R.drawable.huodong2);
			huodong_tv.setTextColor(getResources().getColor(R.color.TextColornomal));
			break;

		case 2:
			shangxin_iv.setBackgroundResource(R.drawable.new2);
			shangxin_tv.setTextColor(getResources().getColor(R.color.TextColornomal));
			break;
		case 3:
			gouwuche_tv.setTextColor(getResources().getColor(R.color.TextColornomal));
			gouwuche_iv.setBackgroundResource(R.drawable.guowuche2);
			break;
		case 4:
			my_iv.setBackgroundResource(R.drawable.my2);
			my_tv.setTextColor(getResources().getColor(R.color.TextColornomal));
			break;

		}

	}

	/**
	 * Posts with empty parameters; on code 200 each ShareBean is saved by its keywords through
	 * UserInfoUtil, and those whose icon path is longer than 10 characters also have
	 * AppConfig.Image_URL plus that path fetched on a separate thread.
	 */
	private void getShareData() {

		try {

			// 创建请求参数 这里可以通过向服务器传递参数 使服务返回更精确的结果

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			String url = "http://api.example" + "/api/banner/share";
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					LogUtil.i("开始加载数据");
				}

				@Override
				public void onSuccess(String content) {
					if (TextUtils.isEmpty(content)
							|| JsonData.getCode(content) != 200) {// 判断返回的数据是否正确
						LogUtil.i("加载数据失败");
					} else {
						List<ShareBean> list = ShareBean.getshare(content);
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getShareicon().length() > 10) {
								download(AppConfig.Image_URL
										+ list.get(i).getShareicon());
							}
							UserInfoUtil.saveShareInfo(getApplicationContext(), list.get(i).getKeywords(), list.get(i));

						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					LogUtil.i("加载数据失败");

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts one new thread per URL for Share.getImageURI, so several icons load in parallel; any
	 * exception only prints a stack trace.
	 */
	private void download(final String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Share.getImageURI(url);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 域名接口
	 */

	private void getDomainData() {

		// Fetches the domain entries and, on code 200, stores each entry's values under its keys
		// through ShareUtils.setMsg; getDATA returns only the entries it managed to parse.
		try {

			// 创建请求参数 这里可以通过向服务器传递参数 使服务返回更精确的结果

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			String url = "http://api.example" + "/api/Domain/getDomai";
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					LogUtil.i("开始加载数据  getDomainData");
				}

				@Override
				public void onSuccess(String content) {
					if (TextUtils.isEmpty(content)
							|| JsonData.getCode(content) != 200) {// 判断返回的数据是否正确
						LogUtil.i("加载数据失败");
					} else {
						List<yuming> list = getDATA(content);
						for (int i = 0; i < list.size(); i++) {
							LogUtil.d(list.get(i).getKeys() + "="
									+ list.get(i).getValues());
							ShareUtils.setMsg(getApplicationContext(), list
									.get(i).getKeys(), list.get(i).getValues());

						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					LogUtil.i("加载数据失败");

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCommissionRate() {
		// GETs the rate and stores the "data" field as a string under "key_commission_rate"; any
		// other code leaves the earlier stored value in place and logs the body.
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.example/api/Distribution/GetCommissionRate", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogUtil.i("开始加载数据");
			}

			@Override
			public void onSuccess(String content) {
				JSONObject jb = JSON.parseObject(content);
				if (jb != null && jb.getInteger("code").equals(200)) {
					Log.i(TAG, "GetCommissionRate and data is " + jb.getString("data"));
					PreferencesUtils.setStringPreferences(MainActivity.this,
							"key_commission_rate", jb.getString("data"));
				} else {
					Log.d(TAG, "getNewProduct onSuccess and result code is not 200" + content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFailure(Throwable error) {
				LogUtil.i("加载数据失败");
			}

		});
	}

	/**
	 * Parses one entry object into a yuming; on a JSONException it returns the object with
	 * whatever fields were set before the missing one.
	 */
	public yuming getdata(String jsonString) {
		yuming data = new yuming();

		try {
			org.json.JSONObject json = new org.json.JSONObject(jsonString);
			data.setId(json.getString("id"));
			data.setValues(json.getString("values"));
			data.setDescritpion(json.getString("descritpion"));
			data.setKeys(json.getString("keys"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Reads the "data" array of a response shaped like
	 * {"data":[{"id":..,"keys":..,"values":..,"descritpion":..}]}; if element j lacks one of these
	 * fields, the JSONException ends the loop and elements 0 to j-1 already added are returned. A
	 * body with no "data" array gives an empty list.
	 */
	public List<yuming> getDATA(String jsonString) {
		List<yuming> list = new ArrayList<yuming>();
		try {
			org.json.JSONObject json = new org.json.JSONObject(jsonString);
			JSONArray jsonarray = json.getJSONArray("data");

			for (int j = 0; j < jsonarray.length(); j++) {
				org.json.JSONObject json1 = (org.json.JSONObject) jsonarray.opt(j);

				yuming data = new yuming();
				data.setId(json1.getString("id"));
				data.setValues(json1.getString("values"));
				data.setDescritpion(json1.getString("descritpion"));
				data.setKeys(json1.getString("keys"));
				list.add(data);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	private ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {

		// The work is posted to the UI thread because it touches mHomeFragment; the notifier is
		// told only while the app is in the foreground, but the unread count is refreshed for
		// every batch.
		@Override
		public void onMessage(List<Message> newMessages) {
			// 收到消息
			runOnUiThread(() -> {
				// 判断程序是否在前台运行
				if (EasyUtils.isAppRunningForeground(MainActivity.this)) {
					DemoHelper.getInstance().getNotifier().onNewMesg(newMessages);
				}
				// 刷新bottom bar消息未读数
				mHomeFragment.setUnreadCount(false);
			});
		}

		@Override
		public void onCmdMessage(List<Message> messages) {
			// 收到透传消息
		}

		@Override
		public void onMessageSent() {
			// 消息已发送
		}

		@Override
		public void onMessageStatusUpdate() {
			// 消息状态变动
		}

	};

	/**
	 * Filled by showBanner; the click listener reads BannerList when a banner is tapped, so
	 * positions index into the most recent list.
	 */
	private String[] urlImageList;
	List<Banner> BannerList;

	// 展示点击滚动图片的网络地址
	private String getPath(GetType type) {
		// Returns the path appended to the host in getAllData, here "/api/banner/getbanner"; a
		// type with no case yields "".
		String path = "";
		switch (type) {

		case GD_List:
			path = "/api/banner/getbanner";
			break;
		}
		return path;
	}

	private RequestParams getParams(GetType type) {
		RequestParams params = new RequestParams();
		switch (type) {
		case GD_List:
			// The banner type "6" matches the "gd_list6" cache key used in showResult and
			// initView.
			params.put("type", "6");
			break;
		}
		return params;
	}

	private void showResult(GetType type, String json) {
		switch (type) {
		case GD_List:
			// The raw JSON is cached before display so the next initView can show banners without
			// waiting for the network.
			ShareUtils.setMsg(getApplication(), "gd_list6", json);
			showBanner(json);
			break;
		}
	}

	/**
	 * Builds one image URL per banner by prefixing AppConfig.Image_URL. ad_GV.start is given 3000
	 * ms, and the overlay is hidden after the banner count times 3000 ms, so three banners give
	 * 9000 ms; with no banners the overlay is hidden at once.
	 */
	private void showBanner(String json) {
		BannerList = Banner.getList(json);
		urlImageList = new String[BannerList.size()];
		for (int i = 0; i < urlImageList.length; i++) {

			urlImageList[i] = AppConfig.Image_URL
					+ BannerList.get(i).getLogourl();
		}

		// 如果有广告条，就显示，否则不显示
		if (urlImageList.length != 0) {
			// 轮播图
			ad_GV.start(getApplication(), urlImageList, imageId, 3 * 1000,
					oval_LL, R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mAdvertisementLayout.getVisibility() == View.VISIBLE) {
						mAdvertisementLayout.setVisibility(View.GONE);
					}
				}
			}, urlImageList.length * 1000 * 3);

		} else {
			if (mAdvertisementLayout.getVisibility() == View.VISIBLE) {
				mAdvertisementLayout.setVisibility(View.GONE);
			}
		}
		ad_GV.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(final int position) {

				// A tap hides the overlay at once and, a second later, opens GoodsDetailActivity
				// for the tapped banner's msgid, with an empty title and both prices "0"; a
				// non-numeric msgid makes Integer.valueOf throw inside the delayed runnable.
				if (mAdvertisementLayout.getVisibility() == View.VISIBLE) {
					mAdvertisementLayout.setVisibility(View.GONE);
				}
				mAdvertisementLayout.setVisibility(View.GONE);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						Intent intent2 = new Intent(getApplicationContext(),
								GoodsDetailActivity.class);
						GoodsBean goods = new GoodsBean();
						goods.setId(Integer.valueOf(BannerList.get(position)
								.getMsgid()));
						goods.setTitle("");
						goods.setMarketprice("0");
						goods.setProductprice("0");
						Bundle bundle = new Bundle();
						bundle.putSerializable("goods", goods);
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
				}, 1000);
			}
		});

		// Moves focus to the indicator row once the carousel is set up.
		oval_LL.setFocusable(true);
		oval_LL.setFocusableInTouchMode(true);
		oval_LL.requestFocus();

	}

	/**
	 * Posts to the host plus getPath(type) with getParams(type); a non-200 code or a failure hides
	 * the overlay so the start screen is not left covered, and success goes to showResult.
	 */
	private void getAllData(final GetType type) {
		try {
			RequestParams params = getParams(type);
			String path = "http://api.example" + getPath(type);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(path, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					LogUtil.i("开始加载数据");
				}

				@Override
				public void onSuccess(String content) {
					if (JsonData.getCode(content) != 200) {// 判断返回的数据是否正确
						LogUtil.i("加载数据失败");
						mAdvertisementLayout.setVisibility(View.GONE);
					} else {
						showResult(type, content);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					mAdvertisementLayout.setVisibility(View.GONE);
					LogUtil.i("加载数据失败");
				}

			});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void getCityData(final boolean needJumpToNearByGoods) {
		// GETs the city codes with no parameters, parses "data" into City objects with fastjson
		// and inserts them in one DBUtil call when the list is non-empty; the optional jump
		// happens only on code 200, even when the list is empty.
		final AsyncHttpClient client = new AsyncHttpClient();
		final String path = "http://api.example" + "/api/City/getCityCodes";
		client.get(path, null, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.i("开始加载数据");
			}

			@Override
			public void onSuccess(String content) {
				JSONObject jb = JSON.parseObject(content);
				if (jb != null && jb.getInteger("code").equals(200)) {
					Log.d(TAG, "data is " + jb.getString("data"));
					List<City> cities = JSON.parseArray(jb.getString("data"), City.class);
					if (cities != null && !cities.isEmpty()) {
						DBUtil dbUtil = new DBUtil(MainActivity.this);
						dbUtil.insertMultCity(cities);
					}
					if (needJumpToNearByGoods) {
						mHomeFragment.gotoNearByGoodsActivity();
					}
				} else {
					Log.d(TAG, "onSuccess and result code is not 200" + content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFailure(Throwable error) {
				LogUtil.i("加载数据失败");
			}

		});
	}
}
