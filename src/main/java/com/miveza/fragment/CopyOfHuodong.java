/*
 * Fragment with a banner gallery on top and two lists below that a pair of tabs switches between:
 * L1 holds group-buy goods and L2 holds flash-sale goods. The view is built once, and three async
 * POST requests are fired during that build. Their success callbacks fill the gallery and the
 * lists. A reply for page 1 replaces a list's data and builds a new adapter, and any later page is
 * appended. Scrolling L1 to its end while idle asks for the next page. The isloading flag guards
 * that request, and a failed request rolls the page number back. The tab headers call showPage to
 * choose which list is visible.
 */
package com.miveza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.HuodongAdapter;
import com.miveza.adapter.TuanAdapter;
import com.miveza.config.AppConfig;
import com.miveza.entity.TuanBean;
import com.miveza.goods.GroupBuyActivity;
import com.miveza.goods.SpikeDetailActivity;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.view.ListViewForScrollView;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CutPasteId")
public class CopyOfHuodong extends BaseFragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private View rootView;
	/**
	 * Guards paging of L1. It is set when the next page is requested and cleared when
	 * getGoods_List's request succeeds or fails.
	 */
	private boolean isloading = false;
	private boolean isloading2 = false;
	/**
	 * 全民 精品
	 */
	private TextView jingxuan_tv, quanmin_tv;
	// 指示器
	private View jingxuan_v, quanmin_v;

	private LinearLayout huodong_jingxuan_LL, huodong_quanmin_LL;

	// 广告栏
	private PagerGalleryView ad_GV;
	private LinearLayout oval_LL;
	// 获取屏幕分辨率
	private int screenwidth;

	/**
	 * Local drawables handed to the gallery on every start call; initGalleryPage and the
	 * empty-reply case pass them with no URLs.
	 */
	private int[] imageId = new int[] { R.drawable.test2, R.drawable.test2 };

	// 标识当前页面
	private int currentpage = 0;
	
	private ListViewForScrollView L1,L2;
	private TuanAdapter tuanAdapter;
	private HuodongAdapter tuanAdapter2;
	
	//团购页码
	private int tuanpage = 1;
	//秒杀页码
	private int miaopage = 1;
	
	/**
	 * Given to TuanAdapter. It opens GroupBuyActivity with the id and end time of the TuanDATA
	 * entry at the first position and ignores the second argument.
	 */
	OnAdapterItemChangeListener listener = new OnAdapterItemChangeListener() {
		
		@Override
		public void adapterItemClickListener(int position, int position2) {
			Intent intent = new Intent(mainActivity,GroupBuyActivity.class);
			intent.putExtra("goodsid", TuanDATA.get(position).getId());
			intent.putExtra("endtime", TuanDATA.get(position).getTimeend());
			startActivity(intent);
		}
		
		@Override
		public void adapterItemChangeListener(int position) {}
	};
	
	
    /**
     * The page-1 reply replaces these lists with new instances and builds the adapters around
     * them. Later pages must use addAll on the same instance so that notifyDataSetChanged shows
     * the new rows.
     */
    private List<TuanBean> TuanDATA = new ArrayList<TuanBean>();
    private List<TuanBean> MiaoDATA = new ArrayList<TuanBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept across onCreateView calls, so views and loaded data survive.
		// The view is detached from any old parent first, because a View with a parent cannot be
		// added to another container.
		if (rootView == null) {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_huodong, null);
			/************************************ 页面加载 **************************************/
			initView(rootView);
		}
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Order matters here. initGalleryPage sets ad_GV, which is used further down. L1 and L2 are
	 * found before the requests start, because the request callbacks set adapters on them. The tab
	 * views are found before showPage runs.
	 */
	private void initView(View rootView2) {
		initGalleryPage(rootView2);
		/**搜索监听**/
		rootView2.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mainActivity,SearchActivity.class));
			}
		});
		/**团购列表监听**/
		L1 =(ListViewForScrollView) rootView.findViewById(R.id.quanmin);
		L1.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index just past the last visible row. When the bottom row is on screen it equals the
            // adapter count. For example, with first visible row 15 and 5 rows visible, the value
            // is 20, which matches a count of 20.
            int lastItemIndex = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.i(scrollState + "   " + (tuanAdapter == null ? 0 : tuanAdapter.getCount()) + "   " + lastItemIndex
                        + "      " + isloading
                        + "  " + (TuanDATA.size() > 0 && !isloading));
                // A page is loaded only when scrolling has stopped, the last row is visible, page
                // 1 has already filled TuanDATA and no page request is in flight.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE// 停止滑动
                        && tuanAdapter != null
                        && lastItemIndex == tuanAdapter.getCount() && TuanDATA.size() > 0
                        && !isloading) {
                	// The page is raised before the call because getGoods_List reads tuanpage for
                	// its page parameter. onFailure lowers it again.
                	tuanpage++;
                    isloading = true;
                    getGoods_List();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lastItemIndex = firstVisibleItem + visibleItemCount;
            }
        });
		
		L1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The clicked position is used directly as an index into TuanDATA.
				Intent intent = new Intent(mainActivity,GroupBuyActivity.class);
				intent.putExtra("goodsid", TuanDATA.get(position).getId());
				intent.putExtra("endtime", TuanDATA.get(position).getTimeend());
				startActivity(intent);
			}
		});
		L2 =(ListViewForScrollView) rootView.findViewById(R.id.jingpin);
		/**精品秒杀监听**/
		L2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(mainActivity,SpikeDetailActivity.class);
				intent.putExtra("goodsid", MiaoDATA.get(position).getId());
				intent.putExtra("endtime", MiaoDATA.get(position).getTimeend());
				startActivity(intent);
			}
		});
		// Both lists are requested with their starting page of 1. The replies arrive later on the
		// callbacks.
		getGoods_List();
		getmiao_List();

		huodong_quanmin_LL = (LinearLayout) rootView
				.findViewById(R.id.huodong_quanmin_LL);
		huodong_jingxuan_LL = (LinearLayout) rootView
				.findViewById(R.id.huodong_jingxuan_LL);
		jingxuan_v = (View) rootView.findViewById(R.id.huodong_jingxuan_v);
		quanmin_v = (View) rootView.findViewById(R.id.huodong_quanmin_v);
		jingxuan_tv = (TextView) rootView.findViewById(R.id.huodong_jingxuan_tv);
		quanmin_tv = (TextView) rootView.findViewById(R.id.huodong_quanmin_tv);

		/************************************************** 监听 *****************************************/
		listener();

		ad_GV.setFocusable(true);
		ad_GV.setFocusableInTouchMode(true);
		ad_GV.requestFocus();

		// Shows the tab held in currentpage, 0 at first, so L1 is visible initially.
		showPage(currentpage);
	}

	private void initGalleryPage(View rootView2) {
		// 获得屏幕尺寸
		screenwidth = ScreenDetail.getScreenDetail(mainActivity).widthPixels;
		TAG = CopyOfHuodong.class.getName();
		ad_GV = (PagerGalleryView) rootView2.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) rootView2.findViewById(R.id.oval_LL);

		// The gallery height is set to 300/720 of the screen width. For example, a width of 1080
		// gives a height of 450.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		lp.height = (int) (screenwidth * (300.0 / 720.0)); // 长宽比例为720 ：
															// 300
		lp.width = screenwidth;
		// The banner request is asynchronous. The start call below runs first with only the local
		// images, and a successful reply calls start again.
		getGD_List();
		ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
				R.drawable.page_indicator_focused,
				R.drawable.page_indicator_unfocused);
	}
	
	/**
	 * 获取广告栏
	 * **/
	public void getGD_List(){
		try {
			RequestParams params = new RequestParams();
			params.put("type", "2");
			try {
				new AsyncHttpClient().post(
						"http://api.shop.example/api/banner/getbanner",
					    params, new AsyncHttpResponseHandler() {
					    	@Override
					    	public void onStart() {
					    		LogUtil.i("开始加载数据");
					    	};
					        @Override
					        public void onSuccess(String t) {
					        	LogUtil.i(t);
					        	// Replies without code 200 leave the gallery as it is.
					        	if (JsonData.getCode(t)==200) {
									List<HashMap<String, String>> list=JsonData.getdata(t, new String[]{"logourl"});
									String[] str_temp = new String[list.size()];
									for (int i = 0; i < str_temp.length; i++) {
										// Each logourl is prefixed with AppConfig.Image_URL to
										// form the address for that slide.
										str_temp[i] = AppConfig.Image_URL
												+ list.get(i).get("logourl");
									}
									// An empty banner list falls back to the local images alone.
									if(str_temp.length!=0){
										ad_GV.start(mainActivity, str_temp, imageId, 3000, oval_LL,
												R.drawable.page_indicator_focused,
												R.drawable.page_indicator_unfocused);
									}else{
										ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
												R.drawable.page_indicator_focused,
												R.drawable.page_indicator_unfocused);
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
		} catch (Exception e) {
		}
	}
	/**
	 * 获取团购商品列表
	 * **/
	private void getGoods_List() {
		try {
			RequestParams params = new RequestParams();
			try {
				params.put("page", ""+tuanpage);
				new AsyncHttpClient().post(
						"http://api.shop.example/api/groups/getGroupsList",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							};

							@Override
							public void onSuccess(String t) {
								LogUtil.i(t);
								if (JsonData.getCode(t) == 200) {
                                    // The page number decides between building a new adapter for a
                                    // first page and appending to the existing list.
                                    if (tuanpage == 1) {
                                        TuanDATA = TuanBean.getList(t);
                                        tuanAdapter = new TuanAdapter(
                                                mainActivity, TuanDATA,
                                                R.layout.item_huodong_list);
                                        tuanAdapter.setListener(listener);
                                        L1.setAdapter(tuanAdapter);
                                    } else {
                                        TuanDATA.addAll(TuanBean.getList(t));
                                        tuanAdapter.notifyDataSetChanged();
                                    }
                                }
								// The flag is cleared on any success reply, whatever its code, so
								// a later scroll can request again.
								isloading = false;
							}

							@Override
							public void onFailure(Throwable error) {
								LogUtil.i("加载数据失败");
								// isloading is true only for requests started by scrolling. A
								// failed initial request therefore leaves tuanpage at 1. If page 3
								// fails, tuanpage drops back to 2, so the next scroll asks for
								// page 3 again.
								if (isloading) {
									tuanpage--;
									isloading = false;
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 获取秒杀商品列表
	 * **/
	private void getmiao_List() {
		try {
			RequestParams params = new RequestParams();
			try {
				params.put("page", ""+miaopage);
				new AsyncHttpClient().post(
						"http://api.shop.example/api/Seckill/getSeckillList",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							};

							@Override
							public void onSuccess(String t) {
								LogUtil.i(t);
								if (JsonData.getCode(t) == 200) {
                                    // miaopage is assigned only at its declaration in this class,
                                    // so every reply here takes the replace branch.
                                    if (miaopage == 1) {
                                        MiaoDATA = TuanBean.getList(t);
                                        tuanAdapter2 = new HuodongAdapter(
                                                mainActivity, MiaoDATA,
                                                R.layout.item_huodong_list1);
                                        L2.setAdapter(tuanAdapter2);
                                    } else {
                                        MiaoDATA.addAll(TuanBean.getList(t));
                                        tuanAdapter2.notifyDataSetChanged();
                                    }
                                    isloading2 = false;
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
		} catch (Exception e) {
		}
	}
	/**
	 * Page 0 highlights the quanmin tab and shows L1; any other value highlights the jingxuan tab
	 * and shows L2. The hidden list is GONE, so it takes no space, while the unselected indicator
	 * is INVISIBLE and keeps its space, which holds the tab row steady.
	 */
	private void showPage(int page) {
		if(page==0){
			jingxuan_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			jingxuan_v.setVisibility(View.INVISIBLE);
			quanmin_v.setVisibility(View.VISIBLE);
			L1.setVisibility(View.VISIBLE);
			L2.setVisibility(View.GONE);
		}else{
			jingxuan_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			quanmin_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_v.setVisibility(View.INVISIBLE);
			jingxuan_v.setVisibility(View.VISIBLE);
			L2.setVisibility(View.VISIBLE);
			L1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Attaches the two tab headers. Each one stores its page in currentpage before redrawing
	 * through showPage.
	 */
	private void listener() {
		// 全民监听
		huodong_quanmin_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentpage = 0;
				System.out.println(currentpage);
				showPage(currentpage);
			}
		});

		// 精选监听
		huodong_jingxuan_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 1;
				showPage(currentpage);
			}
		});
	}
}
