/*
 * Shows a paged list of balance records fetched from the server for one chosen month. initView
 * reads today's year and month, wires the list's scroll listener and sends the first request with
 * no date range. The popup from initTool lets the user step the year and pick a month; picking one
 * resets page to 1, builds begintime and endtime with getstart and getenddate, and reloads.
 * getdate posts the token, the optional range and the page. setData then either replaces DATA and
 * the adapter (page 1) or appends to DATA (later pages), and showstatu toggles the empty view. The
 * page and isLoading fields are shared by the scroll listener and the response callbacks, and a
 * failed or empty later page rolls page back.
 */
package com.miveza.user;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class TixianDetail extends BaseActivity {
	private ListView listview;
	
	/**
	 * Built anew by setData each time a page-1 response arrives.
	 */
	ListAdapter adapter;

	 /**
	  * Set by the scroll listener before it requests the next page, and cleared by setData and by
	  * both failure paths, so scrolling cannot stack page requests.
	  */
	 boolean isLoading = false;

	/**
	 * Stays empty until a month is picked; getdate sends begintime and endtime only when they are
	 * non-empty, so the first load has no range.
	 */
	private String begintime = "";

	private String endtime = "";

	/**
	 * Replaced by the parsed list on page 1 and appended to on later pages.
	 */
	private List<Shibean> DATA = new ArrayList<Shibean>();

	/**
	 * Page number sent to the server, starting at 1. It goes up on scroll-to-bottom, is reset by a
	 * month pick and is lowered again when a later page fails or comes back empty.
	 */
	int page = 1;

	
	/**
	 * year and mouth hold the selected period, start at today's values and are changed by the
	 * popup.
	 */
	private int year;
	private int mouth;
	private int day;
	private TextView Years;
	List<String> items;
	PopupWindow Window;
	private TextView Current_month;
	private TextView Mouth;
	
	private TextView Title;

	/**
	 * Today's month and year, fixed in initView and used only to choose the label text after a
	 * month pick.
	 */
	private int currentmouth;
	private int currentyear;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_usedetail);
		initView();
	}

	/**
	 * Opens the month picker anchored under the Mouth text view, whatever view triggered the call.
	 */
	public void mouth(View view){
		initTool(Mouth);
	}
	
	

	private void initView() {
		Current_month=(TextView)findViewById(R.id.current_month);
		Mouth=(TextView)findViewById(R.id.mouth);
		Title=(TextView)findViewById(butterknife.R.id.title);
		 Title.setText(getIntent().getStringExtra("title"));
		listview = (ListView) findViewById(R.id.list);
		
		 
		// The date string is split on "-", with the year taken from the first part and the month
		// from the second.
		String date =DateTimeUtil.getCurrentDate();
		String[] d = date.split("-");
		year=Integer.parseInt(d[0]);
		
		currentyear = year;
		
		mouth = Integer.parseInt(d[1]);
		
		currentmouth= mouth;
		
		day = Integer.parseInt(d[1]);
		Current_month.setText("本月");

		// First request: page 1 with no begintime or endtime.
		getdate();

		listview.setOnScrollListener(new OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.i(scrollState+"   "+adapter.getCount()+"   "+lastItemIndex+"      "+isLoading+"  "+(DATA.size()>0 && !isLoading));
				
				// 当不滚动时
				if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
						&& lastItemIndex == adapter.getCount() - 1) {
					// 判断是否滚动到底部
					if (DATA.size()>0&&!isLoading) {
						// page is raised before the request, and the response handlers lower it
						// again if that page fails or is empty.
						page++;
					
						isLoading = true;
						getdate();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row; with first row 10 and 6 rows visible it is 15,
				// which equals getCount()-1 for a 16-row list.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

		});
	}

	/**
	 * Builds the first day of the selected month as year-MM-01, zero-padding months below 10, so
	 * month 3 gives year then -03-01.
	 */
	private String getstart() {

		StringBuffer date = new StringBuffer();
		date.append(year);
		date.append("-");
		

		if (mouth < 10) {
			date.append("0");
		}
		date.append(mouth);
		date.append("-");
		date.append("01");
		
		return date.toString();
	}
	
	 /**
	  * Day count of month m in year y under the Gregorian leap rule: y=2000 gives 29 for February,
	  * y=1900 gives 28; an m outside 1..12 returns 0.
	  */
	 public static int days(int y, int m) {
	        int days = 0;
	        switch (m) {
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
	                if (y % 4 == 0 && y % 100 != 0 || y % 400 == 0) {
	                    days = 29;
	                } else {
	                    days = 28;
	                }
	                break;
	        }
	        return days;
	    }

	private void initTool(View view) {
		
		// The third PopupWindow argument makes it focusable, and the showAsDropDown call places it
		// 100 pixels higher than straight under the anchor.
		View mview = getLayoutInflater().inflate(R.layout.pop_date_select_top_panel, null);
		
		Window = new PopupWindow(mview,
               LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, true );
 
       // 设置popupWindow的背景，使点击返回键也能关闭弹窗
       Window.setBackgroundDrawable(new BitmapDrawable());
       Window.showAsDropDown(view, 0, -100);
       
       Years = (TextView)mview.findViewById(R.id.year);
       
       Years.setText(""+year);
       
       mview.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing the year only updates the field and its label; nothing reloads until a
				// month is picked in the grid.
				year--;
				Years.setText(""+year);
			}
		});
       
       mview.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				year++;
				Years.setText(""+year);
			}
		});
       
      
       
       GridView grid = (GridView)mview.findViewById(R.id.mouths);
       

      // Twelve entries, "1" to "12"; MouthAdapter draws position+1 rather than the item text.
      items = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			
			items.add((i + 1) + "");
		}

		grid.setAdapter(new MouthAdapter(getApplicationContext(), items,
				R.layout.text));
		
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions are 0-based, so position 0 is month 1.
				mouth=position+1;
				page = 1;
				Window.dismiss();
				// The label shows the current-month text for today's month, the month alone in the
				// current year, and the year plus month otherwise.
				if(year==currentyear){
					if(mouth==currentmouth){
						Current_month.setText("本月");
					}else{
						Current_month.setText(mouth+"月");
					}
					
				}else{
					Current_month.setText(year+"年"+mouth+"月");
				}
				
				// The range must be set before getdate, which reads begintime and endtime when
				// building the request; page was already reset to 1 above.
				begintime=getstart();
				
				endtime=getenddate();
				getdate();

			}
		});
		
		
        
	}

	

	/**
	 * Builds the last day of the selected month; for month 2 of 2024, days returns 29, giving
	 * 2024-02-29. The day is at least 28 for a valid month, so it needs no padding.
	 */
	private String getenddate() {

		StringBuffer date = new StringBuffer();
		date.append(year);
		date.append("-");
		

		if (mouth < 10) {
			date.append("0");
		}
		date.append(mouth);
		date.append("-");
		int Days=days(year,mouth);
		date.append(Days);
		
		
		return date.toString();
	}

	/**
	 * On page 1 the list and adapter are replaced; on later pages rows are appended, or page is
	 * lowered when the page held no rows so the next scroll asks for it again.
	 */
	private void setData(String response) {
		
		if (page == 1) {
			// 取得列表
			DATA = getList(response);
			adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_user_usedetail);
			listview.setAdapter(adapter);
			
			this.isLoading = false;
		} else {
			
			List<Shibean> data = getList(response);
			if(data.size()>0){
				for (Shibean order : data) {
					DATA.add(order);
				}
				adapter.notifyDataSetChanged();
				this.isLoading = false;
			}else{
				page--;
				this.isLoading = false;
			}
		}
		showstatu();
	}

	
	/**
	 * Reads the "data" array of the response into beans. On a JSONException the stack trace is
	 * printed and the rows parsed before the error are returned, so a missing array gives an empty
	 * list.
	 */
	public List<Shibean> getList(String json) {
		ArrayList<Shibean> list = new ArrayList<Shibean>();
		JSONObject object;
		try {
			object = new JSONObject(json);
			JSONArray orderlist = object.getJSONArray("data");
			
			for (int i = 0; i < orderlist.length(); i++) {
				JSONObject order = (JSONObject) orderlist.opt(i);
				Shibean map = new Shibean();
				map.setDatetime(order.getString("datetime"));
				map.setIncome(order.getString("income"));
				map.setOutcome(order.getString("outcome"));
				map.setDescription(order.getString("description"));
				
				list.add(map);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The no-data panel is shown when DATA is null or empty and hidden otherwise.
	 */
	private void showstatu() {
		if (DATA == null || DATA.size() == 0) {
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		}
	}

	private void getdate() {

			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
		
			if (begintime.length() > 0) {
				params.put("begintime", begintime + "");
			}
			if (endtime.length() > 0) {
				params.put("endtime", endtime + "");
			}
			params.put("page", page + "");

			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/Personal/getBalanceBuy", params,
						new AsyncHttpResponseHandler() {
							
							@Override
							public void onStart() {
								showRequestDialog("加载数据...");
							}

							@Override
							public void onSuccess(String response) {

								LogUtil.i(response);
								// Only code 200 reaches setData. Any other code lowers page (never
								// below 1), clears isLoading and shows the server's message.
								if (JsonData.getCode(response) == 200) {
									setData(response);
								} else {
									if (page > 1) {
										page--;
									}
									isLoading = false;
									ToastShow.Show(getApplicationContext(), JsonData.getString(response, "message"));
								}
								closeRequestDialog();
							}

							

							@Override
							public void onFailure(Throwable error) {
								// A network failure gets the same page rollback and isLoading
								// reset as a non-200 reply.
								closeRequestDialog();
								if (page > 1) {
									page--;
								}
								isLoading = false;
								
								LogUtil.i("加载数据失败");
								ToastShow.Show(getApplicationContext(),"网络不稳定，请稍后重试！");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	class ListAdapter extends CommonAdapter<Shibean> {

		public ListAdapter(Context context, List<Shibean> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean item, int position) {
			// datetime is split at the space into date and time; when there is no space, the date
			// and time views are left untouched.
			String[] date = item.getDatetime().split(" ");
			if (date.length > 1) {
				
				// A row whose date part equals today's date string shows the today label instead
				// of the date.
				if(DateTimeUtil.getCurrentDate().equals(date[0])){
					helper.setText(R.id.use_date,"今天");
				}else{
					helper.setText(R.id.use_date, date[0]);
				}
				helper.setText(R.id.use_time, date[1]);
			}
			
			// A row with zero income shows its outcome; for example, income "0.00" shows outcome,
			// and any nonzero income is shown itself.
			if(Double.parseDouble(item.getIncome())==0){
				helper.setText(R.id.use_price, item.getOutcome()+"");
			}else{
				helper.setText(R.id.use_price, item.getIncome()+"");
			}
			
			helper.setText(R.id.use_into, item.getDescription());
		}

	}
	
	class MouthAdapter extends CommonAdapter<String> {

		public MouthAdapter(Context context, List<String> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, String item, int position) {
			
			TextView view = (TextView) helper.getView(R.id.select_tv);
			
			view.setText(""+(position+1));
			
			// Reads the field mouth at bind time, so the selected month is drawn in the highlight
			// colour and the rest in white.
			if(mouth==position+1){
				view.setTextColor(mContext.getResources().getColor(R.color.textcheckcolor));
			}else{
				view.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}

	}
	
	
	/**
	 * One balance record; getList fills datetime, income, outcome and description with the strings
	 * from the JSON.
	 */
	class Shibean {
		String datetime;
		String outcome;
		String income;
		int type;
		String description;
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
}
