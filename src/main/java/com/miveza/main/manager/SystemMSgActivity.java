/*
 * Shows system messages in a list that loads one page at a time as the user scrolls. `getdate`
 * posts the current `page` number, and a 200 reply goes to `setData`, which parses it with
 * `getList`. Page 1 replaces the list and adapter, while later pages append to `DATA`. The scroll
 * listener moves to the next page and sets `isLoading` when the last row is visible and scrolling
 * stops. A non-200 reply or a network failure moves `page` back again, so a failed page is asked
 * for on the next scroll.
 */
package com.miveza.main.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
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

public class SystemMSgActivity extends BaseActivity {
	private ListView listview;
	List<Shibean> DATA ;
	ListAdapter adapter;
	
	/**
	 * Stays true from the moment the scroll listener asks for a new page until that page is
	 * appended or rolled back, so no second page request is made.
	 */
	boolean isLoading = false;
	/**
	 * Page number sent to the server, starting at 1; it only goes back down after a failed or
	 * empty page.
	 */
	private int page = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_system_msg);
		initview();
	}
	
	private void setData(String result){
		// Page 1 builds a new adapter over a new list, so any rows shown before are dropped.
		if(page==1){
			DATA = getList(result);
			adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_system_list);
			listview.setAdapter(adapter);
			isLoading = false;
		}else{
			List<Shibean> DATA2 = getList(result);
			if(DATA2.size()>0){
			    DATA.addAll(DATA2);
			    adapter.notifyDataSetChanged();
			    isLoading = false;
			}else{
				// An empty later page rolls `page` back but leaves `isLoading` true, so the scroll
				// listener stops asking for more pages.
				page -=1;
			}
			
		}
		showstatu();
	}
	
	/**
	 * Turns each object in the reply's "data" array into a `Shibean`. A missing field or a missing
	 * array throws `JSONException`, which ends parsing, and the rows read so far are returned. The
	 * `income` field is never filled here.
	 */
	public List<Shibean> getList(String result){
		   List<Shibean> data = new ArrayList<>();
		   try
		   {
		      JSONObject datajson = new JSONObject(result);
		      JSONArray data_channels = datajson.getJSONArray("data");
		      for (int i = 0; i < data_channels.length(); ++i){
		        JSONObject infomation = (JSONObject)data_channels.opt(i);
		             Shibean item = new Shibean();
		             item.setContent(infomation.getString("content"));
		             item.setDate(infomation.getString("date"));
		             item.setId(infomation.getString("id"));
		             item.setMsgid(infomation.getString("msgid"));
		             item.setTypecfg(infomation.getString("typecfg"));
		      data.add(item);
		      }
		   }
		   catch (JSONException e)
		   {
		      e.printStackTrace();
		   }
		return data;
	}
	
	private void initview(){
		listview = (ListView)findViewById(R.id.list);
		getdate();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.i(scrollState+"   "+adapter.getCount()+"   "+lastItemIndex+"      "+isLoading+"  "+(DATA.size()>0 && !isLoading));
				// Loads only when scrolling stops, the last visible row is the adapter's last row,
				// the list is not empty and no load is pending. For example, with 15 rows and
				// positions 5 to 14 visible, this becomes true.
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& lastItemIndex == (adapter.getCount()-1) && DATA.size()>0 
						&& !isLoading){
					page += 1;
					isLoading = true;
					getdate();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is the last visible position. For example, first 5 plus 10 visible
				// gives 14, which equals getCount()-1 for a 15-item adapter.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		getdate();
	}
	
	/**
	 * The "nodate" view is shown for a null or empty list and hidden otherwise, after every
	 * `setData`.
	 */
	private void showstatu(){
		if(DATA==null || DATA.size()==0){
			findViewById(R.id.nodate).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.nodate).setVisibility(View.GONE);
		}
	}
	
	private void getdate(){
		RequestParams params = new RequestParams();
		// The page number goes to the server as a decimal string.
		params.put("page", page+"");
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = new StringBuffer().append("http://appv2.shop.example")
						.append("/api/Message/sysMessage").toString();
			client.post(url, params, new AsyncHttpResponseHandler(){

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
							ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
							// Page 1 has nothing to roll back to; for later pages, `page` moves
							// back and `isLoading` is cleared so the same page can be asked for
							// again.
							if (page > 1) {
								page -= 1;
								isLoading = false;
							}
						}
						closeRequestDialog();
					}

				@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						// Same rollback as a non-200 reply, so a page lost to a network error is
						// asked for again on the next qualifying scroll.
						if (page > 1) {
							page -= 1;
							isLoading = false;
						}
						ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds only each message's date and content to the row layout.
	 */
	class ListAdapter extends CommonAdapter<Shibean>{
		public ListAdapter(final Context context,final List<Shibean> mData,final int mLayoutId){
			super(context,mData,mLayoutId);			
		}

		@Override
		public void convert(final ViewHolder holder, final Shibean item,final int position) {
			holder.setText(R.id.date, item.getDate());
			holder.setText(R.id.msg, item.getContent());
		}		
	}

	/**
	 * Holds one parsed system message as strings; only `date` and `content` are displayed.
	 */
	class Shibean{
		String date ;
		String msgid;
		String typecfg;
		String income;
		String content;
		String id;
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getMsgid() {
			return msgid;
		}
		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}
		public String getTypecfg() {
			return typecfg;
		}
		public void setTypecfg(String typecfg) {
			this.typecfg = typecfg;
		}
		public String getIncome() {
			return income;
		}
		public void setIncome(String income) {
			this.income = income;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}
}
