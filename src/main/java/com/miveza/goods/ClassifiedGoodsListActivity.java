/*
 * Shows the goods of one category in a grid with pull-to-refresh and push-to-load-more. Above the
 * grid sits a header with a banner gallery and a row-by-row grid of subcategories. onCreate reads
 * the category id, title and type from the launching intent, then fires two independent POST
 * requests: getType fills the subcategory header through setfeilei, and getData fetches the goods.
 * getData's callbacks share the page counter, the goodlist, the adapter and the isloadmore flag
 * with the refresh and load-more listeners. Page 1 replaces the list and later pages append to it.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.adapter.GoodsListAdapter;
import com.miveza.config.ToastShow;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.HomeItem;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.shop.ShopCartActivity;
import com.miveza.view.HeaderGridView;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedGoodsListActivity extends BaseActivity {
	private static final String TAG = ClassifiedGoodsListActivity.class.getSimpleName();

	/**
	 * When non-null at the time the header is built, these URLs start the banner gallery; when
	 * null the gallery is never started.
	 */
	public static String[] urlImageList;

    /**
     * Extra keys read from the launching intent in initView.
     */
    public static final String BUNDLE_KEY_CLASS_NAME = "name";
    public static final String BUNDLE_KEY_CLASS_ID = "fenleiid";

	private ProgressBar footerProgressBar;
	private TextView footerTextView;
	private ImageView footerImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private ImageView imageView;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private View headview;
	private TextView Title;
	private PagerGalleryView ad_GV;
	private LinearLayout FENLEI_LL;
	private HeaderGridView listview;
	private List<HomeItem> pagergallerydata;
	List<ClassifiedBean> fenleidata;
	private LinearLayout oval_LL;
	private GoodsListAdapter adapter;
	/**
	 * Chooses the goods endpoint in getData: 1 means recommended products and any other value
	 * means the home product list. Bundle.getInt returns 0 when the "type" extra is missing, so
	 * that case gets the home list.
	 */
	int type=1;

	private ArrayList<GoodsBean> goodlist;
	/**
	 * One-based page sent to the server. It is reset to 1 on pull-to-refresh, incremented on
	 * load-more, and decremented again when a load-more request fails.
	 */
	private int page = 1;
	private String fenleiid = "";
	private String ALLid = "";
	/**
	 * These filter values are sent with every goods request; nothing in this class changes them
	 * from empty strings.
	 */
	private String sales = "";

	private String marketprice = "";
	private String brandid = "";
	private boolean isLoading = false;
	/**
	 * Set by onLoadMore so the response handlers know to restore the footer's arrow, spinner and
	 * load-more state.
	 */
	private boolean isloadmore = false;
	private int[] imageId = new int[] {
			R.drawable.test4 };
	/**
	 * Reused by setIamge; setRotate replaces any earlier transform instead of adding to it.
	 */
	private Matrix matrix = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initData must run before initView, because initView starts getData, whose success
        // handler writes into goodlist.
        setContentView(R.layout.activity_fenleigoodslist);
		initData();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initData() {
		goodlist = new ArrayList<GoodsBean>();
	}

	/**
	 * Uses swipeRefreshLayout's context, so it may only run after initrefreshView has looked the
	 * layout up. It stores the footer widgets in fields that onLoadMore and getData's handlers
	 * later toggle.
	 */
	private View createFooterView() {
		View footerView = LayoutInflater
				.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
		footerProgressBar = footerView
				.findViewById(R.id.footer_pb_view);
		footerImageView = footerView
				.findViewById(R.id.footer_image_view);
		footerTextView = footerView
				.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return footerView;
	}

	/**
	 * Stores the header widgets in fields that the refresh listener and getData's handlers update;
	 * this has the same ordering requirement as the footer.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
		progressBar = headerView.findViewById(R.id.pb_view);
		textView = headerView.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = headerView.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return headerView;
	}

	private void initrefreshView() {
		swipeRefreshLayout = findViewById(R.id.fenleigoods_refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);
		swipeRefreshLayout.setHeaderView(createHeaderView());
		swipeRefreshLayout.setFooterView(createFooterView());
		swipeRefreshLayout.setTargetScrollWithLayout(true);
		swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				textView.setText("正在刷新");
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Resetting to page 1 makes onSuccess clear and replace the list instead of
				// appending to it.
				page = 1;
				getData(false);
			}
			@Override
			public void onPullDistance(int distance) {

			}
			@Override
			public void onPullEnable(boolean enable) {
				// The arrow is flipped 180 degrees once pulling far enough that releasing would
				// refresh.
				textView.setText(enable ? "松开刷新" : "下拉刷新");
				imageView.setVisibility(View.VISIBLE);
				imageView.setRotation(enable ? 180 : 0);
			}
		});
		swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
			@Override
			public void onLoadMore() {
				footerTextView.setText("正在加载...");
				footerImageView.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.VISIBLE);
				// The flag is set before the page is advanced, so a failure handler can both
				// restore the footer and roll the page back.
				isloadmore = true;
				page++;
				getData(false);
			}

			@Override
			public void onPushDistance(int distance) {

			}

			@Override
			public void onPushEnable(boolean enable) {
				footerTextView.setText(enable ? "松开加载" : "上拉加载");
				footerImageView.setVisibility(View.VISIBLE);
				// The footer arrow uses the opposite rotation from the header arrow, because it
				// points up while being dragged.
				footerImageView.setRotation(enable ? 0 : 180);
			}
		});
	}


    // 初始化可循环滚动图片控制器
	private void initPagerGallery(View v) {

		ad_GV = v.findViewById(R.id.ad_GV);
		oval_LL = v.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		// The banner height scales with screen width. For a 1080-pixel-wide screen, 1080 × 0.3833…
		// ≈ 414.00000000000006, which the int cast truncates to 414 px.
		fl.height = (int) (ScreenDetail.getScreenDetail(this).widthPixels*0.38333333333333336);
		fl.width = ScreenDetail.getScreenDetail(this).widthPixels;


		if (urlImageList != null) {
			ad_GV.start(this, urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}

	}
	// 显示无数据状态
	private void showstatus() {
		// Runs after every successful response, so the empty-data panel follows the current
		// contents of goodlist.
		if (goodlist == null || goodlist.size() == 0) {
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);

		}
	}

	/**
	 * 响应 搜索按钮事件
	 */
	public void tosearch(View v) {
		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
	}

	/**
	 * 响应 购物车按钮事件
	 */
	public void toguowuche(View v) {
		  Intent i = new Intent(this, ShopCartActivity.class);
		  startActivity(i);
	}
	// 初始化页面
	private void initView() {
		  Title = findViewById(R.id.title);
		  listview = findViewById(R.id.goodslist);
		  headview = getLayoutInflater().inflate(R.layout.grideviewheadview, null);
		  // The gallery and subcategory container are taken from the header view before it is
		  // attached to the grid.
		  initPagerGallery(headview);
		  FENLEI_LL = headview.findViewById(R.id.fenlei_LL);
		  initrefreshView();
		  listview.addHeaderView(headview);
		  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "position is " + position);
				Intent intent = new Intent(ClassifiedGoodsListActivity.this, GoodsDetailActivity.class);
				
				// The item is looked up through the adapter the grid reports, not by indexing
				// goodlist, so the position is resolved by that adapter.
				GoodsBean goodsbean =(GoodsBean)parent.getAdapter().getItem(position);
				
				Bundle bundle =new Bundle();
				bundle.putSerializable("goods", goodsbean);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
		// Expects the launching intent to carry extras; the class id, type and title all come from
		// them.
		Bundle bundle = getIntent().getExtras();

		fenleiid = bundle.getString(BUNDLE_KEY_CLASS_ID);
           type=bundle.getInt("type");
		Title.setText(bundle.getString(BUNDLE_KEY_CLASS_NAME));
		// Both requests run at once and their responses may arrive in either order. They touch
		// different views, apart from both calling closeRequestDialog.
		getType();
		getData(true);
	}

	// 获取分类商品信息
	public void getData(final boolean refresh) {
		try {

			RequestParams params = new RequestParams();
			params.put("pcate", fenleiid);
			params.put("sales", sales);
			params.put("marketprice", marketprice);
			params.put("brandid", brandid);
			params.put("page", String.valueOf(page));
              String  murl;
			// The same parameters go to either endpoint; only the path depends on type.
			if(type==1){
				 murl="/api/Product/getRecommendProduct";
			}else{
				 murl="/api/Product/getHomeProductList";
			}
			try {
				AsyncHttpClient client = new AsyncHttpClient();



				client.post("http://appv2.shop.example" + murl, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								if (refresh) {
									showRequestDialog("加载数据...");
								}

								LogUtil.i("开始加载数据");
								isLoading = true;

							}

							@Override
							public void onSuccess(String content) {

								// A response counts as success only when it is non-empty and its
								// code is 200; anything else shows the server's message as a toast
								// and leaves the list unchanged.
								if (!TextUtils.isEmpty(content) && JsonData.getCode(content) == 200) {
									// For page 1 the list is refilled and a fresh adapter is set.
									// Later pages append and only notify the existing adapter.
									if (page == 1) {
										// 第一页（含下拉刷新）替换已有数据
										goodlist.clear();
										goodlist.addAll(GoodsBean
												.getList(content));
										adapter = new GoodsListAdapter(ClassifiedGoodsListActivity.this,
												goodlist, R.layout.item_goodslist);
										listview.setAdapter(adapter);

									} else {
										goodlist.addAll(GoodsBean
												.getList(content));
										// The adapter can still be null here when no page-1
										// response ever succeeded. For example, if the first load
										// fails and the user then pushes to load page 2, the
										// adapter is created at that point.
										if (adapter == null) {
											adapter = new GoodsListAdapter(ClassifiedGoodsListActivity.this,
													goodlist, R.layout.item_goodslist);
											listview.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									ToastShow.Show(
											ClassifiedGoodsListActivity.this,
											JsonData.getString(content,
													"message"));

								}
								isLoading = false;
								closeRequestDialog();
								showstatus();
								// Restores the header indicator after a pull-to-refresh, whether
								// or not the response code was 200.
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								// Restores the footer and ends the load-more state. The page is
								// kept even when the code was not 200, because only onFailure
								// rolls it back.
								if (isloadmore) {
									isloadmore = false;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);
								}
							}

							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								if (isloadmore) {
									isloadmore = false;
									// Rolling back lets the next push request the same page again.
									// For example, a failed load of page 3 sets page to 2, and the
									// next push increments it back to 3.
									page--;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);
								}
								isLoading = false;

							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				isLoading = false;

			}

		} catch (Exception e) {
			isLoading = false;
			closeRequestDialog();

		}

	}



	// 获取分类信息 为了展开分类
	public void getType() {
		try {


			RequestParams params = new RequestParams();
			params.put("parentid", fenleiid);

			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.post("http://appv2.shop.example/api/Category/getCategory", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {

								LogUtil.i("开始加载数据");

							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								int code = JsonData.getCode(content);
								if (code == 200) {

									setfeilei(content);

								} else {
									ToastShow.Show(
											ClassifiedGoodsListActivity.this,
											JsonData.getString(content,
													"message"));

								}
								isLoading = false;
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								isLoading = false;

							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				isLoading = false;

			}

		} catch (Exception e) {
			isLoading = false;
			closeRequestDialog();

		}
	}
	// 根据排序方向设置箭头图片
		private void setIamge(String string, ImageView iv) {
			Bitmap bg = ((BitmapDrawable) this.getResources().getDrawable(
					R.drawable.san_on)).getBitmap();// 获取bitmap

			// 旋转180度
			if (string.equals("asc")) {
				matrix.setRotate(180);
				// createBitmap applies matrix to produce a new bitmap, with filtering enabled,
				// instead of altering the drawable's bitmap.
				bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(),
						matrix, true);// 根据matix画新bitmap
			}
			iv.setImageBitmap(bg);

		}

	/**
	 * Lays the parsed categories out four per row. Each index divisible by four inflates and adds
	 * a new row view, and the next three indexes fill slots 2 to 4 of that same row.
	 */
	private void setfeilei(String content) {

		fenleidata=ClassifiedBean.getList(content);
		// Clearing first keeps a repeated response from duplicating rows.
		FENLEI_LL.removeAllViews();
		View view = null;
		for (int i = 0; i < fenleidata.size(); i++) {
			final ClassifiedBean bean = fenleidata.get(i);

			// For example, with six categories, indexes 0 to 3 fill the first row, index 4
			// inflates a second row and fills slot 1, and index 5 fills slot 2. Slots 3 and 4 of
			// the second row keep the layout's defaults.
			int j=i%4;
			if (j==0) {
				view = getLayoutInflater().inflate(R.layout.layout_home_fenlei_item1,
						null);

				FENLEI_LL.addView(view);

				ImageView iv = view.findViewById(R.id.image1);
				TextView tv = view.findViewById(R.id.text1);
				tv.setText(bean.getName());

				GlideApp.with(this).load(bean.getAdvimg()).error(R.drawable.loading_faild).into(iv);


				final LinearLayout fenleiLayout = view.findViewById(R.id.FenleiLL1);
				// The category id travels on the view's tag and is read back as a string when the
				// subcategory is tapped.
				fenleiLayout.setTag(bean.getId());
				fenleiLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(ClassifiedGoodsListActivity.this,GoodsListActivity.class);
						intent.putExtra("fenleiid", fenleiLayout.getTag().toString());
						intent.putExtra("name",bean.getName());
						// Each subcategory tap opens GoodsListActivity with the child category's
						// id and name under the same extra keys this screen reads.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						
					}
				});

				
			} else if (j==1) {
				ImageView iv = view
						.findViewById(R.id.image2);
				TextView tv2 = view.findViewById(R.id.text2);
				tv2.setText(bean.getName());
				GlideApp.with(this).load(bean.getAdvimg()).error(R.drawable.loading_faild).into(iv);
				final LinearLayout fenleiLayout = view.findViewById(R.id.FenleiLL2);
				fenleiLayout.setTag(bean.getId());
				fenleiLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(ClassifiedGoodsListActivity.this,GoodsListActivity.class);
						intent.putExtra("fenleiid", fenleiLayout.getTag().toString());
						intent.putExtra("name",bean.getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						
					}
				});

			} else if (j==2) {
				ImageView iv = view
						.findViewById(R.id.image3);
				TextView tv3 = view.findViewById(R.id.text3);
				tv3.setText(bean.getName());

				GlideApp.with(this).load(bean.getAdvimg()).error(R.drawable.loading_faild).into(iv);


				final LinearLayout fenleiLayout = view.findViewById(R.id.FenleiLL3);
				fenleiLayout.setTag(bean.getId());
				fenleiLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(ClassifiedGoodsListActivity.this,GoodsListActivity.class);
						intent.putExtra("fenleiid", fenleiLayout.getTag().toString());
						intent.putExtra("name",bean.getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						
					}
				});
			} else if (j==3) {
				ImageView iv = view
						.findViewById(R.id.image4);
				TextView tv4 = view.findViewById(R.id.text4);
				tv4.setText(bean.getName());

				GlideApp.with(this).load(bean.getAdvimg()).error(R.drawable.loading_faild).into(iv);

				final LinearLayout fenleiLayout = view.findViewById(R.id.FenleiLL4);
				fenleiLayout.setTag(bean.getId());
				fenleiLayout.setOnClickListener(new View.OnClickListener() {

					
					
					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(ClassifiedGoodsListActivity.this,GoodsListActivity.class);
						intent.putExtra("fenleiid", fenleiLayout.getTag().toString());
						intent.putExtra("name",bean.getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						
					}
				});
			}
			
		}

	}

}
