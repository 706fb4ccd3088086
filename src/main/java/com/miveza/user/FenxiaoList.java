/*
 * Shows a paged list of distribution orders fetched from a remote endpoint, with a row of tabs
 * that filters them by status. initView wires up the list and ends in setData, which reads the
 * order count and price from the launching intent and sends the first request through ForData.
 * Each response either replaces DATA and the adapter (page 1) or appends to DATA (later pages).
 * Scrolling to the bottom and stopping requests the next page, and tapping a row opens a detail
 * screen with that row's fields. The page, gettype and isLoading fields are shared by the scroll
 * listener, the tab handler and the response handler.
 */
package com.miveza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.ToastShow;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenxiaoList extends BaseActivity {
	private TextView ALL, Pay_tv, ALLPrice, NOPay_tv, Over_tv, ALL_tv;
	private ImageView ALL_iv, Pay_iv, NOPay_iv, Over_iv;
	ListAdapter adapter;
	private ListView listview;

	/**
	 * Both come from intent extras and are used only for the header texts.
	 */
	private String order, price;

	// 是否加载
	private boolean isLoading = false;

	/**
	 * The adapter's backing list. A page-1 response replaces it with a new list, which is why the
	 * adapter is rebuilt at the same time.
	 */
	private List<Shibean> DATA = new ArrayList<Shibean>();
	/**
	 * Sent as the type parameter: empty for all orders, "1" to "3" for the other tabs, set in
	 * show.
	 */
	private String gettype = "";
	/**
	 * One-based page of the last request. It is raised before a load-more and rolled back when
	 * that load fails or returns nothing.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_fenxiaolist);
		initView();
	}

	private void initView() {
		this.listview = (ListView) findViewById(R.id.list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Index just past the bottom of the visible window, updated on every scroll so the
			// idle check can compare it with the adapter size.
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped with the last row visible, the list
				// is not empty and paging has not been halted. For example, with 20 rows and items
				// 12 to 19 on screen, 12+8=20 equals getCount.
				if (scrollState == SCROLL_STATE_IDLE
						&& lastItemIndex == adapter.getCount()
						&& DATA.size() > 0 && !isLoading) {
					LogUtil.i("isLoading  more");
					page++;
					ForData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});

		ALL = (TextView) findViewById(R.id.fenxiaolist_status_tv);
		this.findViewById(androidx.fragment.R.id.top).setVisibility(
				View.VISIBLE);
		ALLPrice = (TextView) findViewById(R.id.fenxiaolist_zonji_tv);
		this.initselectview();
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FenxiaoDetail.class);
				// Positions match DATA because the adapter is always built over the current DATA
				// list.
				Shibean b = DATA.get(position);
				intent.putExtra("level", b.getLevel());
				intent.putExtra("result", b.getDistribution());
				intent.putExtra("orderid", b.getOrderid());
				intent.putExtra("price", b.getPrice());
				// getstatus throws NumberFormatException if either field is not an integer string.
				intent.putExtra("status",
						getstatus(b.getStatus(), b.getBalancecfg()));
				FenxiaoList.this.startActivity(intent);
			}
		});
		// Must run last, after listview and the header views are found, because it fills them and
		// starts the first request.
		this.setData();
	}

	private void initselectview() {
		ALL_tv = (TextView) findViewById(R.id.fenxiaolist_all_order_tv);
		NOPay_tv = (TextView) findViewById(R.id.fenxiaolist_notpay_order_tv);
		Pay_tv = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv);
		Over_tv = (TextView) findViewById(R.id.fenxiaolist_over_order_tv);

		ALL_iv = (ImageView) findViewById(R.id.fenxiaolist_all_order_iv);
		NOPay_iv = (ImageView) findViewById(R.id.fenxiaolist_notpay_order_iv);
		Pay_iv = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv);
		Over_iv = (ImageView) findViewById(R.id.fenxiaolist_over_order_iv);
	}

	public void show(View view) {
		// Each tab view carries its index, 0 to 3, as its tag. A missing or non-numeric tag throws
		// here.
		int index = Integer.parseInt(view.getTag().toString());

		// Every tab is reset to the unselected look first, so only the chosen one ends up
		// highlighted below.
		ALL_tv.setTextColor(getResources().getColor(R.color.gray5));
		ALL_iv.setVisibility(View.GONE);

		Pay_tv.setTextColor(getResources().getColor(R.color.gray5));
		Pay_iv.setVisibility(View.GONE);
		NOPay_tv.setTextColor(getResources().getColor(R.color.gray5));
		NOPay_iv.setVisibility(View.GONE);

		Over_tv.setTextColor(getResources().getColor(R.color.gray5));
		Over_iv.setVisibility(View.GONE);

		// Each case sets page to 1, so the following ForData takes the replace path and clears the
		// previous tab's rows. An unknown index keeps the current filter and page.
		switch (index) {
		case 0:
			// 全部
			page = 1;
			gettype = "";
			ALL_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			ALL_iv.setVisibility(View.VISIBLE);
			gettype = "";
			break;
		case 1:
			// 未支付
			page = 1;
			gettype = "1";
			NOPay_tv.setTextColor(getResources().getColor(
					R.color.textcheckcolor));
			NOPay_iv.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 已支付
			page = 1;
			gettype = "2";
			Pay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Pay_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			page = 1;
			gettype = "3";
			Over_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Over_iv.setVisibility(View.VISIBLE);
			break;

		}
		ForData();
	}

	private void setData() {
		Bundle bundle = this.getIntent().getExtras();
		// The screen must be launched with "order" and "price" extras, since bundle is used
		// without a null check.
		order = bundle.getString("order");
		price = bundle.getString("price");
		ALL.setText("分销订单（" + this.order + "）");
		ALLPrice.setText("预计：" + price + "元");

		adapter = new ListAdapter(getApplicationContext(), DATA,
				R.layout.item_user_fenxiaolist);
		listview.setAdapter(adapter);
		ForData();
		// The request completes later, so this first check sees an empty list. onSuccess calls
		// showstatu again once rows arrive.
		showstatu();
	}

	private void showstatu() {
		if (null == DATA || DATA.size() == 0) {
			this.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		}
	}

	/**
	 * One order row as the server sends it. Every field is a string, including the numeric codes
	 * that getstatus and convert parse.
	 */
	class Shibean {
		String createtime;
		String price, status, level, orderid, distribution, balancecfg;

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getDistribution() {
			return distribution;
		}

		public void setDistribution(String distribution) {
			this.distribution = distribution;
		}

		public String getBalancecfg() {
			return balancecfg;
		}

		public void setBalancecfg(String balancecfg) {
			this.balancecfg = balancecfg;
		}
	}

	/**
	 * Parses the response's "data" array into rows. On a JSONException, such as a missing key in
	 * one element, parsing stops and the rows read so far are returned, so a bad response yields a
	 * partial or empty list rather than an error.
	 */
	public List<Shibean> getList(String result) {
		JSONObject json;
		List<Shibean> data = new ArrayList<Shibean>();
		try {
			json = new JSONObject(result);
			JSONArray array_data = json.getJSONArray("data");
			for (int i = 0; i < array_data.length(); i++) {
				JSONObject data_j = (JSONObject) array_data.opt(i);
				Shibean sb = new Shibean();
				sb.setPrice(data_j.getString("price"));
				sb.setCreatetime(data_j.getString("createtime"));
				sb.setOrderid(data_j.getString("orderid"));
				sb.setLevel(data_j.getString("level"));
				sb.setDistribution(data_j.getString("distribution"));
				sb.setStatus(data_j.getString("status"));
				sb.setBalancecfg(data_j.getString("balancecfg"));
				data.add(sb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	class ListAdapter extends CommonAdapter<Shibean> {
		public ListAdapter(Context context, List<Shibean> mData, int itemLayoutId) {
			super(context, mData, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean item, int position) {
			// Levels "0" and "4" get fixed suffix labels. Any other value, for example "2", shows
			// as " (2级)".
			String level = item.getLevel();
			String name = "";
			if (level.equals("0")) {
				name = " (自己)";
			} else if (level.equals("4")) {
				name = "(顾客)";
			} else {
				name = " (" + level + "级)";
			}
			helper.setText(R.id.fenxiao_list_item_orderid, "编号："
					+ item.getOrderid() + name);
			helper.setText(R.id.use_date, "+" + item.getPrice());
			helper.setText(R.id.use_time,
					getstatus(item.getStatus(), item.getBalancecfg()));
			helper.setText(R.id.fenxiao_list_item_date,
					DateTimeUtil.time(item.getCreatetime()));
		}
	}

	/**
	 * Maps a status code, plus a review flag used only for status 3, to a display label. For
	 * example, ("3","0") gives the pending-review label, ("3","1") the reviewed one, and ("7","0")
	 * falls through to the invalid label. Both arguments must parse as integers even when the
	 * second is unused.
	 */
	public static String getstatus(String status, String category) {
		int value1 = Integer.parseInt(status);
		int value2 = Integer.parseInt(category);
		switch (value1) {
		case 1:
			return "已支付";
		case 2:
			return "已发货";
		case 3:
			if (0 == value2) {
				return "待审核";
			} else {
				return "已审核";
			}
		case 0:
			return "未支付";
		}
		return "无效";
	}

	/**
	 * Posts the token, type filter and page, then handles the reply in the handler callbacks. The
	 * dialog shown in onStart is closed on both success and failure.
	 */
	private void ForData() {
		try {
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			// An empty gettype sends an empty type, which requests the unfiltered list.
			params.put("type", "" + this.gettype);
			params.put("page", "" + page);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				final String url = "https://appv2.shop.example" + "/api/Distribution/order";
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showRequestDialog("加载数据...");
					}

					@Override
					public void onSuccess(String result) {
						LogUtil.i(result);
						int code = JsonData.getCode(result);
						if (code == 200) {
							// Page 1 swaps in a new list and adapter and re-enables load-more.
							if (page == 1) {
								DATA = getList(result);
								adapter = new ListAdapter(
										getApplicationContext(), DATA,
										R.layout.item_user_fenxiaolist);
								listview.setAdapter(adapter);
								isLoading = false;
							} else {
								int current_size = DATA.size();
								DATA.addAll(getList(result));
								int new_size = DATA.size();
								// An empty later page marks the end. page returns to the last good
								// value and isLoading stays true, which halts scroll loads until a
								// tab tap reloads page 1 successfully.
								if (new_size == current_size) {
									page--;
									isLoading = true;
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							// Rolling page back lets the next scroll retry the same page instead
							// of skipping it.
							if (page > 1) {
								page--;
							}
							ToastShow.Show(getApplicationContext(),
									JsonData.getString(result, "message"));
						}
						showstatu();
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						// Same rollback as for a server error, so a network failure does not skip
						// a page.
						if (page > 1) {
							page--;
						}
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
}
