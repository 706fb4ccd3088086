/*
 * Shows a paged list of income and outcome records for one month, fetched from the server, with a
 * popup for picking another year and month. initView reads today's date, sends the first request
 * without a date range, and adds a scroll listener that asks for the next page when the list stops
 * on its last row. Picking a month recomputes begintime and endtime, resets page to 1 and fetches
 * again. getdate posts the request, getList parses the reply and setData shows it. page, isLoading
 * and DATA are shared between the scroll listener, setData and the response handler, and page is
 * moved back when a later page fails.
 */
package com.miveza.user;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class UseDetail extends BaseActivity {

	/**
	 * Selected year and month (1-12); the popup changes them, and getstart and getenddate read
	 * them to build the query range.
	 */
	private int year;
	private int mouth;
	private int day;
	private TextView Current_month;
	private TextView Mouth;
	PopupWindow Window;
	private TextView Years;
	ListAdapter adapter;
	List<String> items;
	private TextView Title;
	private ListView listview;
	// 区分当前月和其他月
	private int currentyear;
	private int currentmouth;
	/**
	 * Both stay empty until a month is picked, so the first request is sent without begintime or
	 * endtime.
	 */
	private String begintime = "";// 开始时间
	private String endtime = "";// 结束时间
	/**
	 * Rows bound to the list; setData replaces this list on page 1, and then must rebuild the
	 * adapter, and appends to it on later pages.
	 */
	private List<Shibean> DATA = new ArrayList<Shibean>();
	/**
	 * Page number sent with each request, starting at 1; raised before a scroll-triggered load and
	 * lowered again if that load fails or returns no rows.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_usedetail);
		initView();
	}

	public void mouth(View v) {
		initTool(Mouth);
	}

	private void initView() {
		Current_month = (TextView) findViewById(R.id.current_month);
		Mouth = (TextView) findViewById(R.id.mouth);
		Title = (TextView) findViewById(R.id.title);
		Title.setText(getIntent().getStringExtra("title"));
		listview = (ListView) findViewById(R.id.list);
		// Takes index 0 as the year and index 1 as the month; parseInt drops a leading zero, so
		// "03" becomes 3.
		String[] time = DateTimeUtil.getCurrentDate().split("-");
		year = Integer.parseInt(time[0]);
		// Today's year and month are kept apart from year and mouth so a later pick can be
		// compared with them when its label is chosen.
		currentyear = year;
		mouth = Integer.parseInt(time[1]);
		currentmouth = mouth;
		day = Integer.parseInt(time[1]);
		Current_month.setText("本月");

		// Only token and page 1 are sent here, because begintime and endtime are still empty.
		getdate();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;// 当前ListView中最后一个Item的索引

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.i(scrollState + "   " + adapter.getCount() + "   "
						+ lastItemIndex + "      " + isLoading + "  "
						+ (DATA.size() > 0 && !isLoading));
				// 判断是否滚到最后一行
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == adapter.getCount() - 1
						&& DATA.size() > 0 && !isLoading) { // 容错处理
					// Reached only when the list is idle on its last row, holds data and no load
					// is pending; isLoading then blocks repeats until the response handler clears
					// it.
					page++;
					isLoading = true;
					getdate();
				}
			}

			// Records the last visible index on every scroll so onScrollStateChanged can compare
			// it with the adapter's last position; for example, first item 10 with 8 visible gives
			// 17.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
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
	 * Builds the first day of the selected month as year-MM-01, zero-padding the month, so mouth 7
	 * gives "-07-01" after the year.
	 */
	private String getstart() {

		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (mouth < 10) {
			sb.append("0");
		}
		sb.append(mouth).append("-").append("01");
		return sb.toString();
	}

	/**
	 * Number of days in the given month, or 0 for an invalid month.
	 */
	public static int days(int year, int month) {
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			// Leap years are divisible by 4 but not by 100, or are divisible by 400: 1900 gives 28
			// and 2000 gives 29.
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
		}
		return days;
	}

	/**
	 * Builds a new popup on each call and shows it under the given view, shifted up by 100 pixels.
	 * The year buttons change only year and its label; nothing is fetched until a month cell is
	 * tapped.
	 */
	private void initTool(View Text) {

		View signView = getLayoutInflater().inflate(
				R.layout.pop_date_select_top_panel, null);
		Window = new PopupWindow(signView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// On older Android versions a PopupWindow needs a background before a touch outside it
		// closes it.
		Window.setBackgroundDrawable(new BitmapDrawable());
		Window.showAsDropDown(Text, 0, -100);
		Years = (TextView) signView.findViewById(R.id.year);
		Years.setText(year + "");
		signView.findViewById(R.id.sub).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						year--;
						Years.setText(year + "");
					}
				});
		signView.findViewById(R.id.add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						year++;
						Years.setText(year + "");
					}
				});
		GridView gridView = (GridView) signView.findViewById(R.id.mouths);
		// Twelve labels "1" to "12", so grid position p stands for month p + 1.
		items = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			items.add((i + 1) + "");
		}
		MouthAdapter mouthAdapter = new MouthAdapter(getApplicationContext(),
				items, R.layout.text);
		gridView.setAdapter(mouthAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is January, so tapping position 4 sets mouth to 5.
				mouth = position + 1;
				Window.dismiss();

				// Same year and month gives the "this month" label, the same year with another
				// month shows just the month, and any other year shows both year and month.
				if (year == currentyear) {
					if (mouth == currentmouth) {
						Current_month.setText("本月");
					} else {
						Current_month.setText(mouth + "月");
					}
				} else {
					Current_month.setText(year + "年" + mouth + "月");
				}
				// Resetting page to 1 makes setData replace the list instead of appending the new
				// month's rows to the old ones.
				begintime = getstart();
				endtime = getenddate();
				page = 1;
				getdate();
			}
		});
	}

	/**
	 * Last day of the selected month, taken from days(); no padding is needed because that value
	 * is always 28 to 31, so February of a leap year ends in "-02-29".
	 */
	private String getenddate() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (mouth < 10) {
			sb.append("0");
		}
		sb.append(mouth).append("-").append(days(year, mouth));
		return sb.toString();
	}

	/**
	 * Set before a scroll-triggered load and cleared when rows arrive, when the server returns an
	 * error code or when the request fails.
	 */
	boolean isLoading = false;

	/**
	 * Binds one record: the date part is shown as "today" when it matches the current date, and
	 * the amount shows outcome when income parses to zero, otherwise income.
	 */
	class ListAdapter extends CommonAdapter<Shibean> {

		public ListAdapter(Context context, List<Shibean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean item, int positon) {
			// The date and time fields are set only when datetime contains a space that splits the
			// date from the time.
			String[] dateTime = item.getDatetime().split(" ");
			if (dateTime.length > 1) {
				if (DateTimeUtil.getCurrentDate().equals(dateTime[0])) {
					helper.setText(R.id.use_date, "今天");
				} else {
					helper.setText(R.id.use_date, dateTime[0]);
				}
				helper.setText(R.id.use_time, dateTime[1]);
			}
			if (Double.parseDouble(item.getIncome()) == 0) {
				helper.setText(R.id.use_price, item.getOutcome() + "");
			} else {
				helper.setText(R.id.use_price, item.getIncome() + "");
			}
			helper.setText(R.id.use_into, item.getDescription());
		}
	}

	/**
	 * Labels each cell from its position, not from the item string, and colours the cell matching
	 * the selected mouth as checked.
	 */
	class MouthAdapter extends CommonAdapter<String> {

		public MouthAdapter(Context context, List<String> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, String item, int positon) {
			TextView tv = helper.getView(R.id.select_tv);
			tv.setText((positon + 1) + "");
			if (mouth == (positon + 1)) {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.textcheckcolor));
			} else {
				tv.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * On page 1 the parsed list replaces DATA and a new adapter is set. On later pages rows are
	 * appended and the adapter is notified, while an empty page moves page back by one.
	 */
	private void setData(String content) {
		if (page == 1) {
			DATA = getList(content);
			adapter = new ListAdapter(getApplicationContext(), DATA,
					R.layout.item_user_usedetail);
			listview.setAdapter(adapter);
			isLoading = false;
		} else {
			List<Shibean> DATATEW = getList(content);
			if (DATATEW.size() > 0) {
				DATA.addAll(DATATEW);
				adapter.notifyDataSetChanged();
				isLoading = false;
			} else {
				page--;
			}
		}
		showstatu();
	}

	/**
	 * Reads each element of the "data" array into a Shibean. A JSONException stops the loop and
	 * returns the rows parsed so far, which may be none.
	 */
	public List<Shibean> getList(String result) {
		List<Shibean> DATA = new ArrayList<Shibean>();
		try {
			JSONObject json = new JSONObject(result);
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = (JSONObject) data.opt(i);
				Shibean item = new Shibean();
				item.setDatetime(obj.getString("datetime"));
				item.setIncome(obj.getString("income"));
				item.setOutcome(obj.getString("outcome"));
				item.setDescription(obj.getString("description"));
				DATA.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return DATA;
	}

	/**
	 * Holds one record as the server sends it; income and outcome stay strings and are parsed only
	 * when shown.
	 */
	private class Shibean {
		String datetime;
		String income;
		String outcome;
		String description;
		int type;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getDatetime() {
			return datetime;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public String getOutcome() {
			return outcome;
		}

		public void setOutcome(String outcome) {
			this.outcome = outcome;
		}

		public String getIncome() {
			return income;
		}

		public void setIncome(String income) {
			this.income = income;
		}
	}

	/**
	 * Shows the no-data panel whenever DATA is empty after a load.
	 */
	private void showstatu() {
		if (DATA != null && DATA.size() != 0) {
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the token, the range once a month has been picked, and page. A reply with code 200
	 * goes to setData. Any other code shows the server message, and a failed request shows a
	 * network toast. Both roll back page and clear isLoading.
	 */
	private void getdate() {
		String U_token = ShareUtils.getToken(getApplicationContext());
		RequestParams httpParams = new RequestParams();
		httpParams.put("token", U_token);
		if (begintime.length() > 0) {
			httpParams.put("begintime", "" + begintime);
		}
		if (endtime.length() > 0) {
			httpParams.put("endtime", "" + endtime);
		}
		httpParams.put("page", "" + page);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://appv2.shop.example"
					+ "/api/Distribution/commissionlist", httpParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showRequestDialog("加载数据...");
						}

						@Override
						public void onSuccess(String content) {
							LogUtil.i(content);
							if (JsonData.getCode(content) == 200) {
								setData(content);
							} else {
								ToastShow.Show(getApplicationContext(),
										JsonData.getString(content, "message"));
								// page is never moved below 1, so a failed first page is retried
								// as page 1.
								if (page > 1) {
									page--;
								}
								isLoading = false;
							}
							closeRequestDialog();
						}

						@Override
						public void onFailure(Throwable error) {
							closeRequestDialog();
							LogUtil.i("加载数据失败");
							if (page > 1) {
								page--;
							}
							isLoading = false;
							ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
