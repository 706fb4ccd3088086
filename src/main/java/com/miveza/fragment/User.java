/*
 * Drives the user's account page: a cached profile, balances, badge counts per order state, team
 * and distribution statistics, and today's income. onCreateView inflates and wires the layout
 * once. Each onResume draws the locally cached UserInfoBean, then fires five independent
 * token-authenticated requests whose callbacks refill the views in whatever order they return. The
 * fields infobean, order, user and price are filled by those callbacks and read later by onClick
 * and tixian. Some buttons fall back to re-requesting data that has not arrived yet.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.XCRoundRectImageView;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.goods.MyCommentListActivity;
import com.miveza.goods.store.MyReservationListActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.main.manager.SystemMSgActivity;
import com.miveza.order.OrderList;
import com.miveza.user.Chongzhi;
import com.miveza.user.CommissionDetailsActivity;
import com.miveza.user.DailyIncomeActivity;
import com.miveza.user.Fenxiao;
import com.miveza.user.FenxiaoList;
import com.miveza.user.Huiyuan;
import com.miveza.user.MyRechargeRecord;
import com.miveza.user.MyUserList;
import com.miveza.user.ShoucanListActivity;
import com.miveza.user.Tixian;
import com.miveza.user.UseDetail;
import com.miveza.user.UserCenter;
import com.miveza.user.WithdrawalsListActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.HashMap;

/**
 * Also acts as the click listener for every button it wires, so onClick handles each one by view
 * id.
 */
public class User extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "User";

	/**
	 * Kept across onCreateView calls so the layout is inflated and its listeners are registered
	 * only the first time the fragment builds its view.
	 */
	private View rootView; // 缓存Fragment view

	/**
	 * Created with no explicit Looper, so it posts to the thread that constructs the fragment.
	 * tixian uses it for its delayed page switch.
	 */
	Handler mHandler = new Handler();
	private TextView credit1, credit2, huiyuan, huiyuan_show;
	private XCRoundRectImageView Icon;
	private TextView Type1, Type2, Type3, Type4, Type5;
	private TextView UserALL, Credit3, Credit4, OrderALL;
	/**
	 * Start empty and are filled by the statistics and team responses. An empty value tells
	 * onClick the data has not loaded yet, so it re-requests instead of navigating.
	 */
	private String order = "", user = "", price = "";;
	private TextView mDailyIncomeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * 判断是否初始化过
		 */
		if (rootView == null) {
			// Inflated with a null parent, so the container's layout params are not applied at
			// inflate time. The returned view is attached by the framework afterwards.
			rootView = inflater.inflate(R.layout.fragment_user, null);
			initView(rootView);
		}
		/**
		 * 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		 */
		if (rootView != null) {
			// A View can have only one parent, and adding it to a new container while it is still
			// attached throws IllegalStateException. The cached view is therefore detached from
			// any earlier parent first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Null until the cache or the userInfo response supplies it. tixian returns early while it is
	 * null, and showUserInfo must only run after it is set.
	 */
	UserInfoBean infobean;

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 初始化用户信息
		 */
		infobean = UserInfoUtil.getUserInfo(mainActivity, ShareUtils.getToken(mainActivity));
		// The cached copy is drawn immediately so the page is not blank while waiting. ForData(0)
		// then replaces it with fresh server data.
		if (infobean != null) showUserInfo();
		// The five requests run independently. ForData and ForData1 show a progress dialog on
		// start, and every callback calls closeRequestDialog when it finishes.
		ForData();
		ForData1();
		ForData(0);
		getorderData();
		getTotalIncomeToday();
	}

	private void inittype(View view) {
		Type1 = (TextView) view.findViewById(R.id.order_type1);
		Type2 = (TextView) view.findViewById(R.id.order_type2);
		Type3 = (TextView) view.findViewById(R.id.order_type3);
		Type4 = (TextView) view.findViewById(R.id.order_type4);
		Type5 = (TextView) view.findViewById(R.id.order_type5);
	}

	private void initView(View view) {
		// Nothing is inside this version check, so the setup below runs on every API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
		inittype(view);
		view.findViewById(R.id.toorder).setOnClickListener(this);
		view.findViewById(R.id.tofenxiao).setOnClickListener(this);
		view.findViewById(R.id.tolianxi).setOnClickListener(this);
		view.findViewById(R.id.tomsg).setOnClickListener(this);
		view.findViewById(R.id.toshoucang).setOnClickListener(this);
		view.findViewById(R.id.towenti).setOnClickListener(this);
		view.findViewById(R.id.setting).setOnClickListener(this);
		view.findViewById(R.id.title).setOnClickListener(this);
		view.findViewById(R.id.toabout).setOnClickListener(this);

		view.findViewById(R.id.nopay).setOnClickListener(this);
		view.findViewById(R.id.nosend).setOnClickListener(this);
		view.findViewById(R.id.noget).setOnClickListener(this);
		view.findViewById(R.id.nocomment).setOnClickListener(this);
		view.findViewById(R.id.noback).setOnClickListener(this);
		// These two rows have no matching XML hook, so they are routed through onClick like the
		// rest.
		view.findViewById(R.id.ll_my_reservation).setOnClickListener(this);//我的预约
		view.findViewById(R.id.ll_withdrawals_record).setOnClickListener(this);//提现记录
		Icon = (XCRoundRectImageView) view.findViewById(R.id.usericon);
		credit1 = (TextView) view.findViewById(R.id.credit1);
		credit2 = (TextView) view.findViewById(R.id.credit2);
		huiyuan = (TextView) view.findViewById(R.id.huiyuan);
		huiyuan_show = (TextView) view.findViewById(R.id.huiyuan_show);
		Icon.setOnClickListener(this);
		// Wires the distribution and team section, including the daily income view that
		// getTotalIncomeToday fills.
		inittuandata(view);

	}

	@Override
	public void onClick(View v) {
		// One Intent is reused for the cases that call setClass. Cases that need a different
		// context or extras build their own Intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_daily_income:
			startActivity(new Intent(mainActivity, DailyIncomeActivity.class));
			break;
		case R.id.ll_my_reservation://跳转到我的预约
			startActivity(new Intent(getActivity(), MyReservationListActivity.class));
			break;
		case R.id.ll_withdrawals_record://跳转到提现记录页面
			Intent withdrawalsIntent = new Intent(mainActivity, WithdrawalsListActivity.class);
			withdrawalsIntent.putExtra("title", "提现记录");
			startActivity(withdrawalsIntent);
			break;
		case R.id.noback:
			intent.setClass(mainActivity, OrderList.class);

			// Order tabs pass an int "type" to OrderList: -1 for all orders, 0 for nopay, 1 for
			// nosend, 2 for noget, 4 for nocomment and 5 for noback. No button sends 3.
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.nocomment:
			intent.setClass(mainActivity, OrderList.class);
			intent.putExtra("type", 4);
			startActivity(intent);

			break;
		case R.id.noget:
			intent.setClass(mainActivity, OrderList.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.nopay:
			intent.setClass(mainActivity, OrderList.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.nosend:
			intent.setClass(mainActivity, OrderList.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.title:
		case R.id.setting:
		case R.id.usericon:
			intent.setClass(mainActivity, UserCenter.class);
			startActivity(intent);
			break;
		case R.id.toabout:
			intent.setClass(mainActivity, Web.class);
			// Web receives its "type" as a String, unlike OrderList, which receives an int.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		case R.id.tochongzhi:
			intent.setClass(mainActivity, Chongzhi.class);
			startActivity(intent);
			break;
		case R.id.tochongzhijilu:
			Intent rechargeIntent = new Intent(mainActivity, MyRechargeRecord.class);
			rechargeIntent.putExtra("title", "充值记录");
			startActivity(rechargeIntent);
			break;
		case R.id.todaili:
			intent.setClass(mainActivity, Huiyuan.class);
			startActivity(intent);
			break;
		case R.id.todingdan:
			// order is filled by ForData1. If it is still empty, this tap only restarts that
			// request, and the user must tap again once the count has loaded.
			if (order.length() > 0) {
				intent.setClass(mainActivity.getApplicationContext(), FenxiaoList.class);
				intent.putExtra("order", order);
				intent.putExtra("price", price);
				startActivity(intent);
			} else {
				ForData1();
			}
			break;
		case R.id.tofabu:
			intent.setClass(mainActivity, MyCommentListActivity.class);
			startActivity(intent);
			break;

		case R.id.toorder:
			intent.setClass(mainActivity, OrderList.class);
			intent.putExtra("type", -1);
			startActivity(intent);
			break;
		case R.id.tomsg:
			intent.setClass(mainActivity, SystemMSgActivity.class);
			startActivity(intent);
			break;
		case R.id.toshoucang:
			intent.setClass(mainActivity, ShoucanListActivity.class);
			startActivity(intent);
			break;
		case R.id.totixian:
			tixian();
			break;
		case R.id.totuandui:
			// Same fallback as the order button: an empty user count restarts the team request
			// instead of opening the list.
			if (user.length() > 0) {
				intent.setClass(mainActivity.getApplicationContext(), MyUserList.class);
				startActivity(intent);
			} else {
				ForData();
			}
			break;
		case R.id.toyaoqing:
			// The two invite buttons differ only in the share key passed to Share.intview; the
			// user id comes from ShareUtils.
			new Share(mainActivity, null).intview(mDailyIncomeTextView,
					"appshareinvite",
					ShareUtils.getUserId(mainActivity.getApplicationContext()),
					"");
			break;
		case R.id.toyaoqingguke:
			new Share(mainActivity, null).intview(mDailyIncomeTextView,
					"appshareinvitecustom",
					ShareUtils.getUserId(mainActivity.getApplicationContext()),
					"");
			break;
		case R.id.tojilu:
			intent.setClass(mainActivity, UseDetail.class);
			intent.putExtra("title", "账户记录");
			startActivity(intent);
			break;
		case R.id.tomingxi1:
			Intent commissionIntent = new Intent(mainActivity, CommissionDetailsActivity.class);
			// Passes whatever order and price hold at this moment. This can be the empty initial
			// values if the statistics request has not completed.
			commissionIntent.putExtra("order", order);
			commissionIntent.putExtra("price", price);
			startActivity(commissionIntent);
			break;
		case R.id.tofenxiao:
			intent.setClass(mainActivity, Fenxiao.class);
			startActivity(intent);
			break;
		case R.id.towenti:
			intent.setClass(mainActivity, Web.class);
			intent.putExtra("type", "5");
			intent.putExtra("url", "http://h5.shop.example:81/h5/Detail.aspx?k=bindphone");
			startActivity(intent);
			break;
		case R.id.tolianxi:
			// Starts the activity through the host activity and passes message_to = 1 as an extra.
			mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("message_to", 1));
			break;
		default:
			break;
		}

	}

	/**
	 * Decides whether withdrawal is allowed from the cached infobean. If isbank is "0", a toast is
	 * shown and the web page opens 1000 ms later. Otherwise a positive credit1 opens Tixian, for
	 * example "12.5" parses to 12.5 and passes. A value such as "0.00" shows the
	 * insufficient-balance toast. An empty credit1 does nothing at all.
	 */
	public void tixian() {
		if (infobean == null) {
			return;
		}
		if (infobean.getIsbank().equals("0")) {
			ToastShow.Show(mainActivity.getApplicationContext(), "请先绑定微信公众号！");
			// The delay leaves the toast on screen briefly before the activity switch covers it.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(mainActivity.getApplicationContext(), Web.class);
					intent.putExtra("type", "5");
					intent.putExtra("url", "http://h5.shop.example:81/h5/Detail.aspx?k=bindphone");
					startActivity(intent);
				}
			}, 1000);
		} else {
			if (infobean.getCredit1().length() > 0) {
				// Double.parseDouble throws NumberFormatException for non-numeric text. Only the
				// empty string is screened out beforehand.
				if (Double.parseDouble(infobean.getCredit1()) > 0) {
					Intent intent = new Intent(mainActivity.getApplicationContext(), Tixian.class);
					intent.putExtra("title", "提现我的佣金");
					startActivity(intent);
				} else {
					ToastShow.Show(mainActivity.getApplicationContext(), "余额不足！");
				}
			}

		}
	}

	/**
	 * 填充数据
	 */
	private void showUserInfo() {
		// Fills the header from infobean. Callers must ensure infobean is non-null.
		String avatar = infobean.getAvatar();
		if (!TextUtils.isEmpty(avatar)) {
			// The avatar URL is stored under a key built from "avatar" plus the saved token, so
			// each logged-in account keeps its own entry.
			ShareUtils.setMsg(mainActivity, "avatar" + ShareUtils.getMsg(mainActivity, "token"), avatar);
			Log.d(TAG, "showUserInfo avatar is " + avatar);
			// Backslashes are turned into forward slashes before loading, so "img\a.jpg" becomes
			// "img/a.jpg". The image is centre-cropped at 300x300, and test8 is shown if loading
			// fails.
			GlideApp.with(mainActivity).load(avatar.replace("\\", "/"))
					.centerCrop().override(300, 300).error(R.drawable.test8).into(Icon);
		}
		huiyuan.setText(infobean.getLevelname());
		huiyuan_show.setText(infobean.getLevelname());
		LogUtil.i(infobean.getIsdistribution());
		// The distribution detail row is shown only when isdistribution is exactly "1". Any other
		// value hides it.
		if (infobean.getIsdistribution().equals("1")) {
			rootView.findViewById(R.id.tofenxiaodetail).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.tofenxiaodetail).setVisibility(View.GONE);
		}
		// The views are crossed: the credit1 view shows getCredit2 and the credit2 view shows
		// getCredit1. tixian checks getCredit1, which is the value visible in credit2.
		credit1.setText(infobean.getCredit2());
		credit2.setText(infobean.getCredit1());
	}

	/**
	 * Fetches the user profile. type 0 replaces infobean, writes it to the local cache under the
	 * current token and redraws. Any other type only toasts the server message.
	 */
	private void ForData(final int type) {

		try {
			final String token = ShareUtils.getToken(mainActivity);
			RequestParams params = new RequestParams();
			params.put("token", token);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Personal/userInfo", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						LogUtil.i(content);
						if (JsonData.getCode(content) == 200) {
							if (type == 0) {
								infobean = UserInfoBean.getInfo(JsonData.getString(content, "data"));
								UserInfoUtil.saveUserInfo(mainActivity, token, infobean);
								showUserInfo();
							} else {
								ToastShow.showSuccess(mainActivity, JsonData.getString(content, "message"));
							}

						} else {
							// A non-200 reply whose body mentions login clears the stored token.
							// From then on, getTotalIncomeToday skips its request.
							if (content.contains("登录")) {
								ShareUtils.setToken(mainActivity, "");
							}
							ToastShow.Show(mainActivity, JsonData.getString(content, "message"));
						}
						// This request never opens a dialog itself, so this call closes one opened
						// by ForData() or ForData1 if it is still showing.
						closeRequestDialog();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						ToastShow.Show(mainActivity, "网络不稳定，请稍后重试！");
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
	 * Loads per-state order counts and turns each into a badge. A count of "0" hides its badge,
	 * and any other string is shown as text.
	 */
	private void getorderData() {
		try {
			final String token = ShareUtils.getToken(mainActivity);
			RequestParams params = new RequestParams();
			params.put("token", token);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/order/orderCount", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						LogUtil.i(content);
						if (JsonData.getCode(content) == 200) {
							// JsonData.getMap is asked for six keys, type0 to type5. Each is
							// compared with equals, so every key is assumed to be present in the
							// map.
							HashMap<String, String> aa = JsonData.getMap(content, new String[] { "type0", "type1", "type2", "type3",
									"type4", "type5" });
							// The mapping is Type1 to Type3 from type0 to type2, Type4 from type4
							// and Type5 from type5. type3 is fetched but never displayed. For
							// example, type1 = "3" makes Type2 visible showing "3".
							if (!aa.get("type0").equals("0")) {
								Type1.setVisibility(View.VISIBLE);
								Type1.setText(aa.get("type0"));
							} else {
								Type1.setVisibility(View.GONE);
							}
							if (!aa.get("type1").equals("0")) {
								Type2.setVisibility(View.VISIBLE);
								Type2.setText(aa.get("type1"));
							} else {
								Type2.setVisibility(View.GONE);
							}
							if (!aa.get("type2").equals("0")) {
								Type3.setVisibility(View.VISIBLE);
								Type3.setText(aa.get("type2"));
							} else {
								Type3.setVisibility(View.GONE);
							}
							if (!aa.get("type4").equals("0")) {
								Type4.setVisibility(View.VISIBLE);
								Type4.setText(aa.get("type4"));
							} else {
								Type4.setVisibility(View.GONE);
							}
							if (!aa.get("type5").equals("0")) {
								Type5.setVisibility(View.VISIBLE);
								Type5.setText(aa.get("type5"));
							} else {
								Type5.setVisibility(View.GONE);
							}

						} else {
							// Only a reply containing the login prompt clears the stored user.
							// Other errors just toast the message.
							if (content.contains("请先登录")) {
								ShareUtils.setUser(mainActivity, "", "");
							}
							ToastShow.Show(mainActivity, JsonData.getString(content, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						ToastShow.Show(mainActivity, "网络不稳定，请稍后重试！");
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
	 * 获取今日收入
	 */
	private void getTotalIncomeToday() {
		// Without a saved token the request is skipped, and the daily income view keeps its
		// previous text.
		if (TextUtils.isEmpty(ShareUtils.getToken(mainActivity))) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", ShareUtils.getToken(getActivity()));
		new AsyncHttpClient().get("https://appv2.shop.example" + "/api/Distribution/GetTotalIncomeToday", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.i("开始加载数据");
			}

			@Override
			public void onSuccess(String content) {
				// Parsed with fastjson rather than JsonData. A null parse result or a code other
				// than 200 logs the body and leaves the view unchanged.
				JSONObject jsonObject = JSON.parseObject(content);
				if (jsonObject == null || jsonObject.getInteger("code") != 200) {
					Log.d(TAG, "onSuccess and result code is not 200" + content);
					return;
				}
				// totalPrice is read from the "item" object, parsed as a Float and formatted to
				// two decimals, so "8.5" is shown as "8.50".
				mDailyIncomeTextView.setText(String.format("%.2f", Float.valueOf(jsonObject.getJSONObject("item").getString("totalPrice"))));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Defers to the base handler, so a network failure here shows no toast and closes
				// no dialog.
				super.onFailure(error, content);
			};
		});

	}

	/**
	 * Binds the team and distribution section's views and registers this fragment for its buttons.
	 * It runs once, from initView.
	 */
	private void inittuandata(View view) {
		UserALL = (TextView) view.findViewById(R.id.userall);
		Credit3 = (TextView) view.findViewById(R.id.zonshouru);
		mDailyIncomeTextView = (TextView) view.findViewById(R.id.tv_daily_income);
		Credit4 = (TextView) view.findViewById(R.id.daili);
		OrderALL = (TextView) view.findViewById(R.id.OrderaLL);
		view.findViewById(R.id.todaili).setOnClickListener(this);
		view.findViewById(R.id.todingdan).setOnClickListener(this);
		view.findViewById(R.id.totixian).setOnClickListener(this);
		view.findViewById(R.id.toyaoqing).setOnClickListener(this);
		view.findViewById(R.id.toyaoqingguke).setOnClickListener(this);
		view.findViewById(R.id.totuandui).setOnClickListener(this);
		view.findViewById(R.id.tojilu).setOnClickListener(this);
		view.findViewById(R.id.tochongzhijilu).setOnClickListener(this);
		view.findViewById(R.id.tochongzhi).setOnClickListener(this);
		view.findViewById(R.id.ll_daily_income).setOnClickListener(this);
		view.findViewById(R.id.tomingxi1).setOnClickListener(this);
		view.findViewById(R.id.tofabu).setOnClickListener(this);
	}

	// 获取我的团队
	private void ForData() {
		try {
			final String token = ShareUtils.getToken(mainActivity.getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("type", "1");
			params.put("page", "1");
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Distribution/myDistribution", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						LogUtil.i(content);
						if (JsonData.getCode(content) == 200) {
							String sd = JsonData.getString(content, "data");
							user = JsonData.getString(sd, "allcount");
							// Shown with the "人" suffix, so a count of 12 displays as "12人".
							UserALL.setText(user + "人");
						} else {
							ToastShow.Show(mainActivity.getApplicationContext(), JsonData.getString(content, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onStart() {
						// Opens the shared progress dialog. Any callback that finishes may close
						// it, including those of the other requests.
						showRequestDialog("加载数据...");
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						ToastShow.Show(mainActivity.getApplicationContext(), "网络不稳定，请稍后重试！");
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
	 * Loads distribution statistics. count and price are kept for the order and commission-detail
	 * buttons. alldistribution and record are written directly into their TextViews.
	 */
	private void ForData1() {
		try {
			final String token = ShareUtils.getToken(mainActivity.getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Distribution/Statistics", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						LogUtil.i(content);
						if (JsonData.getCode(content) == 200) {
							String sd = JsonData.getString(content, "data");
							order = JsonData.getString(sd, "count");
							price = JsonData.getString(sd, "price");
							Credit3.setText(JsonData.getString(sd, "alldistribution"));
							Credit4.setText(JsonData.getString(sd, "record"));
							// Shown with the "个" suffix, so a count of 7 displays as "7个".
							OrderALL.setText(order + "个");
						} else {
							ToastShow.Show(mainActivity.getApplicationContext(), JsonData.getString(content, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onStart() {
						showRequestDialog("加载数据...");
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						ToastShow.Show(mainActivity.getApplicationContext(), "网络不稳定，请稍后重试！");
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
