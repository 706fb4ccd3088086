/*
 * Shows a paged list of purchase records fetched from the server with the user's token and a page
 * number. getdate posts the current page, and on a 200 code setData either replaces the list and
 * builds a new adapter (page 1) or appends the rows to DATA, then showstatu toggles the
 * empty-state view. A scroll listener notes the last visible index; when scrolling stops on the
 * last row, the list is non-empty and nothing is loading, it raises page, sets isLoading and
 * requests again. Failures and non-200 codes step page back by one, never below 1, and clear
 * isLoading.
 */
package com.miveza.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class PurchaseHistoryActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Keeps page requests from overlapping: it is set before a next-page request and cleared when
	 * a page is appended or a request fails.
	 */
	boolean isLoading = false;
	private List<Shibean> DATA = new ArrayList<Shibean>();
	/**
	 * 1-based page number sent with each request; it is raised before the request and lowered
	 * again if that page is empty or fails.
	 */
	int page = 1;
	ListAdapter adapter;
	private TextView Title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_chongzhidetail);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		Title = (TextView) findViewById(butterknife.R.id.title);
		Title.setText(getIntent().getStringExtra("title"));
		listview = (ListView) findViewById(R.id.list);
		getdate();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;// 当前ListView中最后一个Item的索引

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.i(scrollState + "   " + adapter.getCount() + "   "
						+ lastItemIndex + "      " + isLoading + "  "
						+ (DATA.size() > 0 && !isLoading));
				// 滚动到最底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == adapter.getCount() - 1) {
					// Example: firstVisibleItem 10 with 6 visible rows gives lastItemIndex 15,
					// which matches an adapter of 16 rows, so page 2 is requested once the list
					// settles.
					if (DATA.size() > 0 && !isLoading) {
						page = page + 1;
						isLoading = true;
						getdate();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后一个可见的item的索引
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Page 1 swaps DATA for the new list and attaches a new adapter, so a first load always starts
	 * clean; later pages only append and notify the existing adapter.
	 */
	private void setData(String result) {
		if (page == 1) {
			DATA = getList(result);
			adapter = new ListAdapter(getApplicationContext(), DATA,
					R.layout.item_user_chongzhimingxi);
			listview.setAdapter(adapter);
			isLoading = false;
		} else {
			List<Shibean> list1 = getList(result);
			if (list1.size() > 0) {
				DATA.addAll(list1);
				adapter.notifyDataSetChanged();
				isLoading = false;
			} else {
				// An empty later page undoes the increment but leaves isLoading true, so the
				// scroll listener stops asking for further pages.
				page = page - 1;
			}
		}
		showstatu();
	}

	/**
	 * Reads the "data" array and maps ordersn, paytime and price onto beans; on a JSONException
	 * the rows parsed so far are returned, and an empty list if the top level fails.
	 */
	public List<Shibean> getList(String result) {
		Shibean bean;
		List<Shibean> list = new ArrayList<Shibean>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = (JSONObject) array.opt(i);
				bean = new Shibean();
				bean.setOrderid(data.getString("ordersn"));
				bean.setPaytime(data.getString("paytime"));
				bean.setPrice(data.getString("price"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 无数据时显示空状态
	private void showstatu() {
		if (DATA == null || DATA.size() == 0) {
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		}
	}

	// 加载数据
	private void getdate() {
		// Both token and page go as form fields, page as text, e.g. "3".
		String token = ShareUtils.getToken(getApplicationContext());
		com.net.syns.http.RequestParams params = new com.net.syns.http.RequestParams();
		params.put("token", token);
		params.put("page", page + "");
		try {
			AsyncHttpClient post = new AsyncHttpClient();
			post.post("https://app.example" + "/api/Personal/getBalanceBuy", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showRequestDialog("加载数据...");
						}

						@Override
						public void onSuccess(String content) {
							LogUtil.i(content);
							int code = JsonData.getCode(content);
							if (code == 200) {
								setData(content);
							} else {
								String message = JsonData.getString(content,
										"message");
								ToastShow.Show(getApplicationContext(), message);
								// The first page is kept at 1 so a retry still asks for a valid
								// page.
								if (page > 1) {
									page = page - 1;
								}
								isLoading = false;
							}// 显示数据
							closeRequestDialog();// 关闭加载框
						}

						@Override
						public void onFailure(Throwable error) {
							closeRequestDialog();// 关闭加载框
							LogUtil.i("加载数据失败");
							if (page > 1) {
								page = page - 1;
							}
							isLoading = false;
							ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getpaytype(String result) {
		int type = Integer.parseInt(result);
		String res;
		switch (type) {
		case 1:
			res = "微信支付";
			break;
		case 2:
			res = "支付宝支付";
			break;
		default:
			res = "现金";
			break;
		}
		return res;
	}

	class ListAdapter extends CommonAdapter<Shibean> {

		public ListAdapter(Context context, List<Shibean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean item, int position) {
			helper.setText(R.id.id, "订单编号：" + item.getOrderid());
			helper.setText(R.id.price, "");
			helper.setText(R.id.date, DateTimeUtil.time(item.getPaytime()));
			helper.setText(R.id.type, item.getPrice());
			helper.setText(R.id.statuscfg, "");
		}
	}

	private class Shibean {
		String ordersn;
		String price;
		String paytime;

		public String getOrderid() {
			return ordersn;
		}

		public void setOrderid(String orderid) {
			this.ordersn = orderid;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPaytime() {
			return paytime;
		}

		public void setPaytime(String paytime) {
			this.paytime = paytime;
		}
	}
}
