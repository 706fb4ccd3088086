/*
 * Shows one brand's products in a paged grid whose header holds a banner carousel, a brand logo
 * and four sort tabs. onCreate hands off to initView, which builds the header, reads the brand id
 * and name from the launching intent and requests page 1. The tabs reset the shared fields page,
 * sales and marketprice before calling getData, and scrolling to the bottom while idle raises page
 * and appends results. isLoading is set when a request starts and cleared on success, failure or
 * exception, so the scroll listener does not start a second page request while one is pending.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.PingpaiListAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.Banner;
import com.miveza.entity.GoodsBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.view.HeaderGridView;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

public class PingPaiListActivity extends BaseActivity
		implements View.OnClickListener {
	private LinearLayout zonghe_LL, rexiao_LL, shaxuan_LL, jiage_LL;
	private TextView zonghe_tv, rexiao_tv, shaxuan_tv, jiage_tv, Title;
	private ImageView rexiao_iv, jiage_iv,ICON;
	private HeaderGridView listview;
	private PagerGalleryView ad_GV;
	private List<Banner> BannerList;
	private List<GoodsBean> goodlist;
	private PingpaiListAdapter adapter;
	/**
	 * Fallback image ids for the carousel, used alone when the banner request returns no entries.
	 */
	private int[] imageId = new int[] { R.drawable.test4 };
	/**
	 * One-based page number: 1 makes a successful response replace the list, and anything higher
	 * appends to it.
	 */
	private int page = 1;
	/**
	 * Category filter sent as pcate; nothing in this class assigns it, so it always goes out
	 * empty.
	 */
	private String fenleiid = "";
	private String sales = ""; // : 销量排序（ desc 降序 asc 升序）
	private String marketprice = ""; // 市场价格排序（ desc 降序 asc 升序）
	private String name, brandid; // 传过来的品牌id
	private boolean isLoading = false; // 数据是否还在加载
	private View GalleryView;// 轮播视图
	/**
	 * Shared by every setIamge call; setRotate replaces any earlier transform, so reuse does not
	 * stack rotations.
	 */
	private Matrix matrix = new Matrix();// 图片旋转矩阵
	private int screenwidth;
	private LinearLayout oval_LL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_pingpailist);
		initView();
	}

	/**
	 * A null or empty goodlist shows the nodate view and hides the grid container; otherwise the
	 * reverse.
	 */
	private void showstustes() {
		if (goodlist != null && goodlist.size() > 0) {
			findViewById(R.id.nodate).setVisibility(View.GONE);
			findViewById(R.id.date).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.nodate).setVisibility(View.VISIBLE);
			findViewById(R.id.date).setVisibility(View.GONE);
		}
	}

	private void initPagerGallery() {
		GalleryView = getLayoutInflater()
				.inflate(R.layout.layout_pingpai_lunbo,null);
		screenwidth = ScreenDetail.getScreenDetail(this).widthPixels;
		ad_GV = ((PagerGalleryView) GalleryView.findViewById(R.id.ad_GV));
		oval_LL = (LinearLayout) GalleryView.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams pas = (android.widget.FrameLayout.LayoutParams) ad_GV
				.getLayoutParams();
		// Carousel height is a fixed ratio of the screen width, e.g. a 720 px wide screen gives a
		// height of 276 px.
		pas.height = (int) (screenwidth * 0.38333333333333336);
		pas.width = screenwidth;
		ad_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The banner request runs asynchronously, so setad_GV may fill the carousel well after
		// initView has finished.
		getGD_List();
	}

	/**
	 * Chooses a destination from the banner's keywords. Webpage links open only when the URL
	 * starts with http. Goodsdetail and goodsgroupdetail are skipped when msgid is null or the
	 * text "null", and goodsdetail needs a numeric msgid because Integer.valueOf throws on
	 * anything else.
	 */
	private void toGallery(Banner mbainner) {
		Intent intent = new Intent();
		if (mbainner.getKeywords().equals("webpage")) {
			if (mbainner.getClickurl() != null
					&& mbainner.getClickurl().startsWith("http")) {
				intent.setClass(getApplicationContext(), Web.class);
				intent.putExtra("type", "5");
				intent.putExtra("url", mbainner.getClickurl());
				startActivity(intent);
			}
		} else if (mbainner.getKeywords().equals("goodsdetail")) {
			if (mbainner.getMsgid() != null
					&& !mbainner.getMsgid().equals("null")) {
				intent.setClass(getApplicationContext(),
						GoodsDetailActivity.class);
				GoodsBean goods = new GoodsBean();
				goods.setId(Integer.valueOf(mbainner.getMsgid()));
				goods.setTitle(mbainner.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goods);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (mbainner.getKeywords().equals("goodsgroupdetail")) {
			if (mbainner.getMsgid() != null
					&& !mbainner.getMsgid().equals("null")) {
				intent.setClass(getApplicationContext(), GroupBuyActivity.class);
				intent.putExtra("goodsid", mbainner.getMsgid());
			}
		} else if (mbainner.getKeywords().equals("goodsseconddetail")) {
			intent.setClass(getApplicationContext(),
					SpikeDetailActivity.class);
			intent.putExtra("goodsid", mbainner.getMsgid());
			startActivity(intent);
		}
	}

	private void setad_GV(String result) {
		BannerList = Banner.getList(result);
		// Each image URL is AppConfig.Image_URL plus that banner's logourl, kept in the same order
		// as BannerList.
		String[] imageUrl = new String[BannerList.size()];
		for (int i = 0; i < imageUrl.length; i++) {
			imageUrl[i] = AppConfig.Image_URL + BannerList.get(i).getLogourl();
		}
		if (imageUrl.length != 0) {
			ad_GV.start(getApplicationContext(), imageUrl, imageId, 3000,
					oval_LL, R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		} else {
			// Passing null instead of an empty array makes the carousel rely on imageId alone; the
			// interval and indicator drawables stay the same.
			ad_GV.start(getApplicationContext(), null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}
	}



	private void initView() {
		// Must run first: GalleryView is inflated there, and every tab, label and logo view below
		// is looked up inside it.
		initPagerGallery();
		Title = (TextView) findViewById(R.id.title);
		listview = (HeaderGridView) findViewById(R.id.goodslist);
		zonghe_LL = (LinearLayout) GalleryView.findViewById(R.id.zonghe_LL);
		rexiao_LL = (LinearLayout) GalleryView.findViewById(R.id.rexiao_LL);
		shaxuan_LL = (LinearLayout) GalleryView.findViewById(R.id.shaxuan_LL);
		jiage_LL = (LinearLayout) GalleryView.findViewById(R.id.jiage_LL);
		ICON= (ImageView) GalleryView.findViewById(R.id.pingpai_logo);

	    int lunbo_w=ScreenDetail.getScreenDetail(this).widthPixels;
	    // Logo size is width by 0.41666 of width, e.g. 720 px wide gives 300 px tall, before
	    // zoomImage scales the bitmap.
	    int lunbo_h=(int) (lunbo_w*0.4166666666666667);
	    Bitmap testBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.test1);
	    testBit = ViewHolder.zoomImage(testBit, (double) lunbo_w,(double)lunbo_h);
		ICON.setImageBitmap(testBit);




		zonghe_tv = (TextView) GalleryView.findViewById(R.id.zonghe_tv);
		rexiao_tv = (TextView) GalleryView.findViewById(R.id.rexiao_tv);
		shaxuan_tv = (TextView) GalleryView.findViewById(R.id.shaxuan_tv);
		jiage_tv = (TextView) GalleryView.findViewById(R.id.jiage_tv);
		zonghe_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
		rexiao_iv = (ImageView) GalleryView.findViewById(R.id.rexiao_iv);
		jiage_iv = (ImageView) GalleryView.findViewById(R.id.jiage_iv);
		zonghe_LL.setOnClickListener(this);
		rexiao_LL.setOnClickListener(this);
		shaxuan_LL.setOnClickListener(this);
		jiage_LL.setOnClickListener(this);
		// Tag "1" means the next click on rexiao or jiage sorts descending; the click handler
		// flips it to "0" and back.
		zonghe_LL.setTag("1");
		rexiao_LL.setTag("1");
		shaxuan_LL.setTag("1");
		jiage_LL.setTag("1");
		// The gallery becomes the grid header, so grid positions no longer line up with goodlist
		// indexes.
		listview.addHeaderView(GalleryView);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;// 当前ListView中最后一个Item的索引
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the computed last index
				// equals the adapter count, the list is non-empty and no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 当滚动到最底部并且停止时更新数据
						&& adapter != null && goodlist != null
						&& this.lastItemIndex == adapter.getCount()
						&& goodlist.size()>0 && !isLoading) {
					page++;
					getData(false);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 and 8 visible gives 16, which matches an adapter of 16
				// items and triggers the next page.
				this.lastItemIndex = firstVisibleItem + visibleItemCount- 2;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						GoodsDetailActivity.class);
				// Subtracts 2 to turn a grid position into a goodlist index, e.g. position 5 opens
				// item 3; positions past the end fall back to item 0.
				int index = goodlist.size() <= position - 2 ? 0 : position - 2;
				GoodsBean entity = goodlist.get(index);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", entity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The launching intent must carry extras with id and name; getExtras returns null
		// otherwise and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		brandid=bundle.getString("id");
		name= bundle.getString("name");
		Title.setText(name);
		getData(true);
	}


	// 获得品牌商品列表数据
	public void getData(final boolean isDiallog) {
		try{
			// Shows the data container before the request, so the empty view stays hidden while
			// loading and showstustes decides again on success.
			findViewById(R.id.nodate).setVisibility(View.GONE);
			findViewById(R.id.date).setVisibility(View.VISIBLE);
			RequestParams par = new RequestParams();
			par.put("pcate",fenleiid);
			par.put("sales", sales);
			par.put("marketprice", marketprice);
			par.put("brandid", brandid);
			par.put("page", String.valueOf(page));
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://appv2.shop.example/api/Product/getProductList",
						par, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								// Only tab clicks and the first load pass true; scroll paging
								// loads without a dialog.
								if (isDiallog) {
									showRequestDialog("加载数据...");
								}
								LogUtil.i("开始加载数据");
								// Set in onStart, after post has begun, so the scroll check only
								// sees the flag once the client starts the request.
								isLoading = true;
							}

							@Override
							public void onSuccess(final String result) {
								LogUtil.i(result);
								if (JsonData.getCode(result) == 200) {
									// Page 1 builds a new adapter over a fresh list; later pages
									// append to the same list, so they depend on an earlier page 1
									// having succeeded.
									if (page == 1) {
										goodlist = GoodsBean.getList(result);
										adapter = new PingpaiListAdapter(
												getApplicationContext(),goodlist, R.layout.item_goodslist);
										listview.setAdapter(adapter);
									} else {
										goodlist.addAll(GoodsBean.getList(result));
										adapter.notifyDataSetChanged();
									}
								} else {
									// A non-200 code leaves goodlist and the adapter as they were
									// and only shows the server's message text.
									ToastShow.Show(getApplicationContext(),JsonData.getString(result, "message"));
								}
								showstustes();
								isLoading = false;
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								// Rolls page back after a failed request, so the next scroll to
								// the bottom asks for the same page again; page 1 is never
								// lowered.
								if (page > 1)
									page--;
								isLoading = false;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				isLoading = false;
			}
		}catch (Exception e){
			isLoading=false;
			closeRequestDialog();
		}
	}

	/**
	 * Draws the san_on arrow as is for any value other than asc; asc gets a copy rotated 180
	 * degrees.
	 */
	private void setIamge(String s, ImageView iv) {
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.san_on)).getBitmap();
		if (s.equals("asc")) {
			matrix.setRotate(180);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		iv.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		// Every tab label is greyed first, so only the branch below re-highlights the clicked one.
		zonghe_tv.setTextColor(getResources().getColor(R.color.gray3));
		rexiao_tv.setTextColor(getResources().getColor(R.color.gray3));
		jiage_tv.setTextColor(getResources().getColor(R.color.gray3));
		shaxuan_tv.setTextColor(getResources().getColor(R.color.gray3));
		switch (v.getId()) {
			case R.id.zonghe_LL:
				zonghe_tv.setTextColor(getResources()
						.getColor(R.color.textcheckcolor));
				// Each tab resets page to 1, so the response replaces the grid instead of
				// appending to the old order.
				page = 1;
				sales = "";// desc asc
				marketprice = "";// desc asc
				getData(true);
				rexiao_iv.setVisibility(View.GONE);
				jiage_iv.setVisibility(View.GONE);
				break;
			case R.id.rexiao_LL:
				page = 1;
				rexiao_tv.setTextColor(getResources().getColor(
						R.color.textcheckcolor));
				rexiao_iv.setVisibility(View.VISIBLE);
				jiage_iv.setVisibility(View.GONE);
				// The first click sorts sales descending and sets the tag to 0; the next sorts
				// ascending and sets it back to 1. Price sorting is cleared each time.
				if (rexiao_LL.getTag().equals("1")) {
					sales = "desc";
					marketprice = "";// desc asc
					rexiao_LL.setTag("0");
				} else {
					sales = "asc";
					marketprice = "";// desc asc
					rexiao_LL.setTag("1");
				}
				setIamge(sales, rexiao_iv);
				getData(true);
				break;
			case R.id.shaxuan_LL:
				shaxuan_tv.setTextColor(getResources().getColor(
						R.color.textcheckcolor));
				page = 1;
				// Both branches request sales ascending with the price sort cleared; only the tag
				// value differs.
				if (shaxuan_LL.getTag().equals("1")) {
					sales = "asc";
					marketprice = "";
					getData(true);
					shaxuan_LL.setTag("0");
				} else {
					sales = "asc";
					marketprice = "";
					getData(true);
					shaxuan_LL.setTag("1");
				}

				break;
			case R.id.jiage_LL:
				page = 1;
				jiage_tv.setTextColor(getResources().getColor(
						R.color.textcheckcolor));
				rexiao_iv.setVisibility(View.GONE);
				jiage_iv.setVisibility(View.VISIBLE);
				// The same toggle as the sales tab but on marketprice, with sales cleared; the
				// arrow follows the new direction.
				if (jiage_LL.getTag().equals("1")) {
					sales = "";
					marketprice = "desc";// desc asc
					jiage_LL.setTag("0");
				} else {
					sales = "";
					marketprice = "asc";// desc asc
					jiage_LL.setTag("1");
				}
				setIamge(marketprice, jiage_iv);
				getData(true);
				break;
			default:
				break;
		}
	}
	/**
	 * 获取轮播图列表
	 */
	public void getGD_List() {
		try {
			// Type 3 picks the banner group sent to the endpoint; only a response with code 200
			// reaches setad_GV, and a failure is only logged, so the carousel is never started.
			RequestParams par = new RequestParams();
			par.put("type", "3");
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://appv2.shop.example/api/banner/getbanner", par,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(final String result) {
								LogUtil.i(result);
								if (JsonData.getCode(result) == 200) {
									setad_GV(result);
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

}
