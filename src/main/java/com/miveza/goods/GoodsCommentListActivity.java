/*
 * Shows the paged comment list for the goods id passed in the "goodsid" intent extra. The first
 * page builds the adapter, and each later page is requested when scrolling stops on the last row
 * and is then appended. isLoading blocks overlapping page requests, and a failed scroll-triggered
 * request undoes its page increment so the same page is asked for again.
 */
package com.miveza.goods;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.miveza.config.ToastShow;
import com.miveza.entity.CommentBean;
import com.miveza.goods.adapter.CommentAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

/**
 * 评论列表
 * 
 */

public class GoodsCommentListActivity extends BaseActivity {

	private ListView listview;
	/**
	 * Holds the most recent non-first page before it is merged into PinglunData.
	 */
	private List<CommentBean> Chec;
	private List<CommentBean> PinglunData;
	private CommentAdapter adapter;
	private int page = 1;
	private String goodsid = "";
	/**
	 * Set when a scroll-triggered request starts and cleared in both callbacks, so only one extra
	 * page is loaded at a time.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		initView();
	}

//	初始化视图
	private void initView() {
		listview = (ListView) findViewById(R.id.list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Loads more only when scrolling has stopped with the last row visible. Example:
				// 20 rows, firstVisibleItem 12, 8 visible rows gives lastItemIndex 19 = count - 1,
				// so page 2 is requested. A non-empty first page is required, and because adapter
				// is non-null PinglunData has already been set.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && lastItemIndex == adapter.getCount() - 1 && PinglunData.size() > 0 && !isLoading) {
					isLoading = true;
					page++;
					getData(false);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// The activity must be started with extras that include "goodsid"; getExtras() is
		// dereferenced directly.
		goodsid = getIntent().getExtras().getString("goodsid");
		getData(true);
	}

//	获取数据
	public void getData(final boolean isGuide) {
		try {
			RequestParams params = new RequestParams();
			params.put("goodsid", goodsid);
			params.put("page", String.valueOf(page));
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://api.example/api/Comments/getComments", params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String result) {
						LogUtil.i(result);
						// Cleared before parsing so that, whatever the response code, the next
						// scroll can request again.
						isLoading = false;
						int code = JsonData.getCode(result);
						if (code == 200) {
							// Page 1 replaces the list and adapter; later pages are appended only
							// when they hold at least one comment.
							if (page == 1) {
								PinglunData = CommentBean.getList(result);
								adapter = new CommentAdapter(getApplicationContext(), PinglunData, R.layout.item_comment_list);
								listview.setAdapter(adapter);
							} else {
								Chec = CommentBean.getList(result);
								if (Chec.size() > 0) {
									PinglunData.addAll(Chec);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
							// The initial load keeps page 1; a failed scroll load steps page back
							// so the next scroll retries the same page.
							if (!isGuide) page--;
						}
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						isLoading = false;
						if (!isGuide) page--;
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
