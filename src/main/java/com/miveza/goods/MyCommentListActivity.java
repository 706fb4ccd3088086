/*
 * Lists the signed-in user's own comments page by page from a remote endpoint, sending the stored
 * token with each request. The first reply builds the adapter. Scrolling to the last row while
 * idle asks for the next page, which is appended only when it is non-empty. A failed request moves
 * the page counter back so the same page is asked for again.
 */
package com.miveza.goods;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.CommentBean;
import com.miveza.goods.adapter.FabuAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

public class MyCommentListActivity extends BaseActivity {

	private FabuAdapter adapter;
	private List<CommentBean> PinglunData;
	private ListView listview;
	private int page = 1;
	private boolean isLoading = false;
	/**
	 * Holds the most recent later page, checked for emptiness before it is appended to
	 * PinglunData.
	 */
	private List<CommentBean> Chec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfabu);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 最后一个可见项的位置
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the adapter's last row visible,
				// the list is non-empty and no load is flagged as running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1
						&& PinglunData.size() > 0 && isLoading == false) {
					page++;
					getData(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row; for example, first row 10 with 6 rows visible
				// gives 15.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});
		Bundle bundle = getIntent().getExtras();
		getData(true);
	}

	public void getData(final boolean x) {
		try {
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("page", String.valueOf(page));

			try {
				new AsyncHttpClient().post("https://api.example/api/Comments/myComments", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String response) {
								LogUtil.i(response);
								if (JsonData.getCode(response) == 200) {
									// Page 1 builds a new list and adapter; later pages are added
									// to that same list so notifyDataSetChanged refreshes it.
									if (page == 1) {
										PinglunData = CommentBean.getList(response);
										adapter = new FabuAdapter(getApplicationContext(), PinglunData,
												R.layout.item_mycomment_list);
										listview.setAdapter(adapter);
									} else {
										Chec = CommentBean.getList(response);
										// An empty later page leaves the list and adapter
										// unchanged.
										if (Chec.size() > 0) {
											PinglunData.addAll(Chec);
											adapter.notifyDataSetChanged();
											isLoading = false;
										}
									}
								} else {
									ToastShow.Show(getApplicationContext(),
											JsonData.getString(response, "message"));
								}
							}

							@Override
							public void onFailure(Throwable e) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								// Undoes the increment from the scroll listener, never going below
								// page 1.
								if (page > 1)
									page--;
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
