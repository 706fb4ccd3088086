/*
 * Shows a flash-sale product detail screen built from the goodsid and endtime extras of the
 * launching intent. It builds an info page (gallery, prices, countdown, first comment, related
 * goods and an inline WebView) plus a second WebView. It then sends three POST requests whose JSON
 * replies fill those views. A Timer ticks once a second on its own thread and posts MSG_SHOW_DATA
 * to mHandler, which redraws the remaining time on the main thread while the activity is resumed.
 * The detail reply also builds the spec popup: taps update selectMap, and checkStock recomputes
 * per-item stock on a worker thread, then posts MSG_REFRESH_SPEC so the adapter redraws on the
 * main thread. Submitting the popup matches the selections to an option's specs string and opens
 * the order screen.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.ImageBig;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.CommentBean;
import com.miveza.entity.SelectBean;
import com.miveza.entity.SpecItemBean;
import com.miveza.entity.TuanBean;
import com.miveza.goods.adapter.GoodsSpecAdapter;
import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpikeDetailActivity extends BaseActivity {
	private static final String TAG = SpikeDetailActivity.class.getSimpleName();

	/**
	 * Web is taken from the image-text layout and also anchors the JavaScript confirm popup; web2
	 * renders the same HTML inside the info page.
	 */
	private WebView Web, web2;
	private PagerGalleryView ad_GV;
	List<TuanBean> pcateGoodsList;
	private LinearLayout oval_LL;
	private TextView shop_price_TV, market_price_TV, Goods_Name_TV, GoodsType, Times, TimeStatus, TimeType;
	private int screenwidth;
	/**
	 * Static, so one cookie string is shared by every instance; synCookies writes it for the URL
	 * it is given.
	 */
	static String cookies;
	private String DATA;
	private LayoutInflater inflater;
	/**
	 * Pager index of the tab shown; 0 highlights the details tab and any other value highlights
	 * the image-text tab in showPage.
	 */
	private int currentpage;
	private ViewPager pager;
	private List<View> list;
	private LinearLayout xiangqing_LL, tuwen_LL;
	private TextView tuwen_tv, xiangqing_tv;
	private View tuwen_v, xiangqing_v;
	/**
	 * Stock count as text from the detail reply; empty or "0" marks the goods as sold out, and a
	 * non-empty value becomes Maxnumber.
	 */
	private String total = "";

	private TextView Jiage, Kucun;
	/**
	 * Category from the detail reply; getParms sends it with the related-goods request.
	 */
	private String pcate = "";
	private View makeOrderView;
	private PopupWindow makeOrderPopWindow;
	private TextView Number, PingLunName, Time_TV, PingLunContent, Status, Goods_name;
	private String thumbs;
	private ImageView Sub, Add;
	/**
	 * Purchase quantity starts at 1; Maxnumber is the upper bound for Add and stays 0 until the
	 * detail reply sets it from total.
	 */
	private int number = 1, Maxnumber = 0;

	private String goodsid;

	private LinearLayout LikeList;

	private String marketprice;

	private String productprice;
	private PopupWindow window2;
	PopupWindow Window;
	/**
	 * Set to 1 by miaosha and to 2 by addgroup before the spec popup is shown.
	 */
	private int type;
	View view1;
	private PopupWindow window;
	/**
	 * Purchasable option combinations; each has a specs string holding the ids of its spec items
	 * and a stock value.
	 */
	private List<SelectBean> goodsOptionsList;
	/**
	 * Spec groups (levels); each group's spec_item list holds the selectable values of that level.
	 */
	private ArrayList<SpecItemBean> goodsSpecList;
	/**
	 * Maps a level index in goodsSpecList to the index of the selected value in that level, so at
	 * most one value per level. It is also the lock shared by clickSpecItem and the checkStock
	 * worker.
	 */
	private HashMap<Integer, Integer> selectMap;
	private RecyclerView mSpecRecyclerView;
	private GoodsSpecAdapter mSpecAdapter;

	private final int MSG_REFRESH_SPEC = 1;
	private final int MSG_SHOW_DATA = 2;
	/**
	 * Created on the main thread with no looper argument, so messages from the Timer thread and
	 * the stock worker are handled on the main thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_SPEC:
				mSpecAdapter.notifyDataSetChanged();
				break;
			case MSG_SHOW_DATA:
				// Countdown ticks that arrive while the activity is paused are dropped.
				if (!isalive) {
					return;
				}
				showData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts as the intent extra and is replaced by timeend from the detail reply; showData parses
	 * it into milliseconds.
	 */
	private String endtime;

	/**
	 * Gallery URLs: index 0 is the main thumb, and the following entries come from thumb_url in
	 * order.
	 */
	private String[] imageUrl;
	private ImageView PingluniCon;
	/**
	 * Runs on the Timer thread, so it only posts a message. A TimerTask can be scheduled only
	 * once, which is why every scheduling site first checks that timer is null.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (!isalive) {
				return;
			}
			mHandler.sendEmptyMessage(MSG_SHOW_DATA);
		}
	};
	View view2;
	Timer timer;
	String token;
	/**
	 * True between onResume and onPause; both the task and the handler check it.
	 */
	private boolean isalive = false;

	String goodsimg;
	private boolean isright = false;
	private ImageView ICON;
	List<CommentBean> PinglunData;
	private String spec;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaosha_detail);
		initView();
		initData();
		
	}

	private void initData() {
		selectMap = new HashMap<>();
		goodsSpecList = new ArrayList<>();
	}

	private void initTool(View view) {
		View contentView = getLayoutInflater().inflate(R.layout.pop_select_top_panel, null);
		// Focusable popup sized to its content; the empty BitmapDrawable background lets an
		// outside touch or back press dismiss it.
		Window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Window.setBackgroundDrawable(new BitmapDrawable());
		// Shown under the anchor view, raised by 100 pixels.
		Window.showAsDropDown(view, 0, -100);
		contentView.findViewById(R.id.pop_select_top_panel_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Window.dismiss();
				// share is run 200 ms after the popup is dismissed instead of straight away.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						share();
					}
				}, 200);
			}
		});
		contentView.findViewById(R.id.pop_select_top_panel_kefu).setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Web.class);
				intent.putExtra("type", "4");
				startActivity(intent);
				Window.dismiss();
			}
		});

	}

	/**
	 * Does nothing until the detail reply has set goodsimg. It stores the goods name under
	 * "kefugoodsname" and fills the static ChatActivity.track with title, price and image for the
	 * helpdesk chat. It then opens the helpdesk LoginActivity with the extras set here.
	 */
	public void share() {
		if (goodsimg == null) {
			return;
		}
		ShareUtils.setMsg(getApplicationContext(), "kefugoodsname", goodsname);
		Intent intent = new Intent();
		intent.putExtra("img_selected", 3);
		intent.putExtra("message_to", 2);
		ChatActivity.track = ContentFactory.createVisitorTrack(null);

		ChatActivity.track.title(goodsname).price(productprice).desc(this.goodsname).imageUrl(goodsimg);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	public void mune(View view) {
		// Opens the share chooser; selectsharetype also starts saving the thumbnail.
		selectsharetype();
	}

	/**
	 * Loads the image as a Bitmap with Glide and writes it as a JPEG at quality 100 under
	 * AppApplication.ImagePath. The file is named after the last URL segment, so ".../x/y/abc.jpg"
	 * is saved as "abc.jpg". Any failure is only printed.
	 */
	private void down(final String url) {
		Glide.with(this).asBitmap()
				.load(url)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						try {
							String[] temp = url.split("/");
							String name = temp[temp.length - 1];
							String newpath = AppApplication.ImagePath + name;
							File file = new File(newpath);
							FileOutputStream fos = new FileOutputStream(file);
							resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
							// A finished save also refreshes the countdown.
							mHandler.sendEmptyMessage(MSG_SHOW_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void selectsharetype() {
		// Starts saving the product thumbnail before the chooser is shown.
		down("" + AppConfig.Image_URL + thumbs);
		view2 = getLayoutInflater().inflate(R.layout.layou_share_select, null);
		Utils.getScreenWidth(getApplicationContext());
		// Full-screen chooser popup centered on the goods name; its two entries dismiss it and
		// clear window2 before sharing.
		window2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		window2.setBackgroundDrawable(new BitmapDrawable());
		window2.setOutsideTouchable(true);
		window2.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
		view2.findViewById(R.id.noaml).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window2.dismiss();
				window2 = null;
				// Normal share goes through Share.intview2 with the share key, goods id, name and
				// thumbnail URL.
				new Share(SpikeDetailActivity.this, null).intview2(Goods_Name_TV, "appsharegoodsseconddetail", goodsid,
						goodsname,
						AppConfig.Image_URL + thumbs);
			}
		});
		view2.findViewById(R.id.code).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				window2.dismiss();
				window2 = null;
				// Share-code path sends the price with a currency sign in front.
				showsharecode(goodsname, "￥" + SpikeDetailActivity.this.productprice);
			}
		});

	}

	private void showsharecode(String name, String price) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ShareCodeActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("price", price);
		intent.putExtra("shareid", goodsid);
		// Type 2 is passed along with name, price, share id and image URL to ShareCodeActivity.
		intent.putExtra("type", 2);
		intent.putExtra("iamge", AppConfig.Image_URL + thumbs);

		startActivity(intent);
	}

	private void showData() {
		// The timer is started in initView before the pager views exist, so early ticks can find
		// Times still null.
		if (Times == null) {
			return;
		}
		// Remaining time is end minus now in milliseconds. For example, an end 10 seconds ahead
		// gives 10000, which formartTime renders. Zero or less shows TimeStatus and the ended text
		// instead.
		long time = DateTimeUtil.dateStringToLongall(endtime) - System.currentTimeMillis();
		if (time > 0) {
			Times.setText(DateTimeUtil.formartTime(time));
		} else {
			TimeStatus.setVisibility(View.VISIBLE);
			Times.setText("该团已结束");
		}
	}

	private void initMiaoshaTime() {
		Time_TV = (TextView) findViewById(R.id.time1);

		Time_TV.setText("");

		// 开始计时
		if (timer == null) {
			timer = new Timer();
			// First tick after 1000 ms, then one every 1000 ms; the null check keeps the single
			// task from being scheduled twice.
			timer.schedule(task, 1000, 1000);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("onResume");
		isalive = true;
		// After onCreate the timer already exists, so this branch is skipped. The timer keeps
		// running while paused and is cancelled only in onDestroy, and the isalive checks drop
		// ticks while paused.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 1000, 1000);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("onPause");
		// Clearing the flag stops countdown redraws until the next onResume.
		isalive = false;
	}

	/**
	 * Binds the info-page widgets. TimeStatus stays hidden until showData finds the end time has
	 * passed, and the label and type texts are fixed for a flash sale.
	 */
	private void initGoodsMessage(View view) {
		this.GoodsType = (TextView) view.findViewById(R.id.goods_Type);
		Times = (TextView) view.findViewById(R.id.time_group);
		TimeType = (TextView) view.findViewById(R.id.time_type);
		TimeStatus = (TextView) view.findViewById(R.id.time_status);
		TimeStatus.setVisibility(View.GONE);
		TimeType.setText("离活动结束还剩");
		GoodsType.setText("秒杀");
		Goods_Name_TV = (TextView) view.findViewById(R.id.Goods_Name_TV);
		shop_price_TV = (TextView) view.findViewById(R.id.shop_price_TV);
		market_price_TV = (TextView) view.findViewById(R.id.market_price_TV);
		LikeList = (LinearLayout) view.findViewById(R.id.LikeList);

	}

	private void initPinglun(View view) {

		PingLunName = (TextView) view.findViewById(R.id.detail_pinglunname);
		PingLunContent = (TextView) view.findViewById(R.id.detail_pingluncontent);
		PingluniCon = (ImageView) view.findViewById(R.id.detail_pingluicon);
		// Both comment entries open the full comment list for the same goodsid.
		view.findViewById(R.id.detail_pinglunlist).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
				intent.putExtra("goodsid", goodsid);
				startActivity(intent);

			}
		});
		view.findViewById(R.id.detail_pinglunlist1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
				intent.putExtra("goodsid", goodsid);
				startActivity(intent);

			}
		});
	}

	/**
	 * Fills the comment preview with one comment: nickname, content and avatar.
	 */
	private void setPingLun(CommentBean item) {
		PingLunName.setText(item.getNickname());
		PingLunContent.setText(item.getContent());

		GlideApp.with(getApplicationContext()).load(item.getHeadimgurl()).into(PingluniCon);
	}

	private void initView() {

		// Also called from onNewIntent, so the extras read here always come from the most recent
		// intent.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		goodsid = bundle.getString("goodsid");
		endtime = bundle.getString("endtime");
		// The timer is started before initpage creates the countdown views, which is why showData
		// guards against a null Times.
		initMiaoshaTime();
		inflater = getLayoutInflater();
		initpage();

		// 获取商品详情
		getAllDate(GetType.GetDetail);
		// The three requests run independently, and showresult handles each reply in whatever
		// order it arrives.
		getAllDate(GetType.GetPinLun);
		getAllDate(GetType.Favarite);

	}

	private void initpage() {
		xiangqing_LL = (LinearLayout) this.findViewById(R.id.xiangqing_LL);
		tuwen_LL = (LinearLayout) this.findViewById(R.id.tuwen_LL);
		tuwen_v = this.findViewById(R.id.tuwen_v);
		xiangqing_v = this.findViewById(R.id.xiangqing_v);
		tuwen_tv = (TextView) this.findViewById(R.id.tuwen_tv);
		xiangqing_tv = (TextView) this.findViewById(R.id.xiangqing_tv);
		// Tab click listeners are attached before pager is assigned; they read it only when
		// clicked.
		listener();
		pager = (ViewPager) this.findViewById(R.id.pager);
		initview();
		PagerViewAdapter pageerviewadapter = new PagerViewAdapter(getApplicationContext(), list);
		pager.setAdapter(pageerviewadapter);
		// Swipes and tab clicks both end up here, keeping currentpage and the tab styling in step
		// with the pager.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentpage = arg0;
				showPage(currentpage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Colours the active tab title with textcheckcolor and the other with gray3, and shows only
	 * the active tab's underline view.
	 */
	private void showPage(int currentpage) {
		if (currentpage == 0) {

			this.tuwen_tv.setTextColor(getResources().getColor(R.color.gray3));
			this.xiangqing_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			this.tuwen_v.setVisibility(View.GONE);
			this.xiangqing_v.setVisibility(View.VISIBLE);
		} else {

			this.tuwen_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			this.xiangqing_tv.setTextColor(getResources().getColor(R.color.gray3));
			this.xiangqing_v.setVisibility(View.GONE);
			this.tuwen_v.setVisibility(View.VISIBLE);
		}

	}

	private void listener() {
		xiangqing_LL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 0;
				// Changing the pager item fires onPageSelected, which restyles the tabs.
				pager.setCurrentItem(currentpage);
				System.out.println(currentpage);
			}
		});

		tuwen_LL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 1;
				pager.setCurrentItem(currentpage);
			}
		});

	}

	/**
	 * Only view1 is put into the pager list. view2 is inflated only to obtain the Web view, and
	 * the local view1 and view2 hide the fields of the same names.
	 */
	private List<View> initview() {

		list = new ArrayList<View>();
		View view1 = inflater.inflate(R.layout.activity_tuangou_detail_msg1, null);
		list.add(view1);
		web2 = (WebView) view1.findViewById(R.id.web2);
		initGalleryPage(view1);
		initGoodsMessage(view1);
		initPinglun(view1);
		View view2 = inflater.inflate(R.layout.activity_goods_detail_image, null);
		this.Web = (WebView) view2.findViewById(R.id.web);
		initWeb();
		return list;

	}

	/**
	 * Makes the gallery square at the full screen width and starts it with two placeholder
	 * drawables; showGoodsMessage later restarts it with the real URLs.
	 */
	private void initGalleryPage(View view) {
		DisplayMetrics mDisPlayMetrics = ScreenDetail.getScreenDetail(this);
		screenwidth = mDisPlayMetrics.widthPixels;

		this.ad_GV = (PagerGalleryView) view.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) view.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		params.width = screenwidth;
		params.height = screenwidth;
		ad_GV.start(getApplicationContext(), null, new int[] { R.drawable.xieyi_bg_f, R.drawable.xieyi_bg_f },
				3000, oval_LL, R.drawable.page_indicator_focused, R.drawable.page_indicator_unfocused);

	}

	private String goodsname;

	/**
	 * Handles the detail reply: fills the text fields, the gallery, both WebViews and the spec
	 * data, then rebuilds the order popup.
	 */
	private void showGoodsMessage(String result) {
		String data = JsonData.getString(result, "data");

		DATA = JsonData.getString(data, "content");
		total = JsonData.getString(data, "total");
		pcate = JsonData.getString(data, "pcate");
		thumbs = JsonData.getString(data, "thumb");
		endtime = JsonData.getString(data, "timeend");

		marketprice = JsonData.getString(data, "marketprice");
		productprice = JsonData.getString(data, "productprice");
		thumbs = JsonData.getString(data, "thumb");
		goodsimg = thumbs;
		goodsname = JsonData.getString(data, "title");
		Goods_Name_TV.setText(goodsname);
		shop_price_TV.setText("￥" + productprice);
		market_price_TV.setText("￥" + this.marketprice);
		// A total that is empty or "0" adds the sold-out suffix to the title.
		if (total.length() == 0 || total.equals("0")) {
			Goods_Name_TV.append("（已抢完）");
		}
		String thumb_url = JsonData.getString(data, "thumb_url");
		// A thumb_url of five characters or fewer is treated as having no extra images. Otherwise
		// "a.jpg,b.jpg" gives three URLs: the thumb, then a.jpg, then b.jpg, each prefixed with
		// AppConfig.Image_URL.
		if (thumb_url.length() > 5) {
			String[] urls = thumb_url.split(",");
			imageUrl = new String[urls.length + 1];

			imageUrl[0] = AppConfig.Image_URL + JsonData.getString(data, "thumb");
			for (int i = 0; i < urls.length; i++) {
				imageUrl[i + 1] = AppConfig.Image_URL + urls[i];
			}
			LogUtil.i(" " + thumb_url);
		} else {
			imageUrl = new String[1];
			imageUrl[0] = AppConfig.Image_URL + JsonData.getString(data, "thumb");
		}

		ad_GV.start(getApplicationContext(), imageUrl, new int[] { R.drawable.test1, R.drawable.test2,
				R.drawable.test3, R.drawable.test4, R.drawable.test5, R.drawable.test6 }, 3000, oval_LL,
				R.drawable.page_indicator_focused, R.drawable.page_indicator_unfocused);

		// Cleared first because onNewIntent can load a different product into the same activity.
		goodsSpecList.clear();
		selectMap.clear();
		// The spec field is a JSON array parsed with fastjson into SpecItemBean levels; an empty
		// or missing field leaves no levels, and the popup then hides its status row.
		if (!TextUtils.isEmpty(JsonData.getString(data, "spec"))) {
			goodsSpecList.addAll(JSONArray.parseArray(JsonData.getString(data, "spec"), SpecItemBean.class));
		}
		goodsOptionsList = SelectBean.getList(data);
		// Must run after goodsSpecList, goodsOptionsList, total, thumbs and goodsname are set,
		// because the popup reads all of them.
		initMakeOrderView();
		// The prepended style makes every image in the content as wide as the view; a null base
		// URL means relative links have no base.
		Web.loadDataWithBaseURL(null, "<style>img{width:100%;}</style>" + this.DATA, "text/html", "utf-8", null);
		web2.loadDataWithBaseURL(null, "<style>img{width:100%;}</style>" + this.DATA, "text/html", "utf-8", null);
		ad_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens ImageBig at the tapped index with the whole URL array.
				if (imageUrl == null || imageUrl.length <= 0) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(), ImageBig.class);
				intent.putExtra("index", position);
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so initView reads the new goodsid and endtime, then reloads
		// everything.
		setIntent(intent);
		initView();
	}

	/**
	 * Without a saved token it opens the main LoginActivity instead of ordering. Otherwise it
	 * passes goodsid, token, quantity, type 2 and the resolved spec string to
	 * MakeOrderFromDetailActivity, then finishes this screen.
	 */
	private void getbugnow(String spec) {
		final String token = ShareUtils.getToken(getApplicationContext());
		LogUtil.i("token=" + token);
		if (token == null || token.equals("")) {
			startActivity(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class));
		} else {

			// 立即购买
			if (number <= 0) {
				ToastShow.Show(getApplicationContext(), "请选择购买数量");
				return;
			}
			Intent intent2 = new Intent(getApplicationContext(), MakeOrderFromDetailActivity.class);
			intent2.putExtra("goodsid", this.goodsid);
			intent2.putExtra("token", token);
			intent2.putExtra("number", this.number);
			intent2.putExtra("type", 2);
			intent2.putExtra("spec", spec);
			startActivity(intent2);
			finish();
		}

	}

	public void miaosha(View view) {
		String token = ShareUtils.getToken(getApplicationContext());
		LogUtil.i("token=" + token);
		if (token == null || token.equals("")) {
			// Login is started for a result with request code 100.
			startActivityForResult(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class), 100);
		} else {
			type = 1;
			// The popup exists only after the detail reply has been handled, so a tap before that
			// does nothing.
			if (makeOrderPopWindow != null) {
				Goods_name.setText(goodsname);
				makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
			}
		}

	}

	/**
	 * Same flow as miaosha, except that it records type 2.
	 */
	public void addgroup(View view) {
		String token = ShareUtils.getToken(getApplicationContext());
		LogUtil.i("token=" + token);
		if (token == null || token.equals("")) {
			startActivityForResult(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class), 100);
		} else {
			type = 2;
			if (makeOrderPopWindow != null) {
				Goods_name.setText(goodsname);
				makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
			}
		}
	}

	private void initMakeOrderView() {
		// A non-empty total is parsed as an int and becomes the quantity cap.
		if (total.length() > 0) {
			Maxnumber = Integer.parseInt(total);
		}

		makeOrderView = getLayoutInflater().inflate(R.layout.pop_goods_select_type, null);
		// Built again on every detail reply; the empty BitmapDrawable background lets an outside
		// touch dismiss it.
		makeOrderPopWindow = new PopupWindow(makeOrderView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		makeOrderPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mSpecRecyclerView = makeOrderView.findViewById(R.id.recycler_view_spec);
		Status = (TextView) makeOrderView.findViewById(R.id.goods_select_status);
		Number = (TextView) makeOrderView.findViewById(R.id.number);
		Goods_name = (TextView) makeOrderView.findViewById(R.id.goods_name);
		Goods_name.setText(goodsname);
		Add = (ImageView) makeOrderView.findViewById(R.id.add);
		// Both quantity buttons are hidden, so number stays at 1 unless something else changes it.
		Add.setVisibility(View.GONE);
		Sub = (ImageView) makeOrderView.findViewById(R.id.sub);
		Sub.setVisibility(View.GONE);
		ICON = (ImageView) makeOrderView.findViewById(butterknife.R.id.icon);
		GlideApp.with(getApplicationContext()).load(AppConfig.Image_URL + thumbs).into(ICON);
		makeOrderView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				makeOrderPopWindow.dismiss();
			}
		});
		makeOrderView.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean can = true;
				String Spec = "";
				// Goods without spec levels skip every check and order with an empty spec string.
				if (goodsSpecList != null && !goodsSpecList.isEmpty()) {
					if (goodsOptionsList != null && goodsOptionsList.isEmpty()) {
						can = false;
						ToastShow.Show(getApplicationContext(), "该商品暂时没有库存");
					}
					// Each level must have a selection. For example, two levels with only one
					// chosen gives a size of 1 against 2, which blocks the order.
					if (selectMap.size() < goodsSpecList.size()) {
						// 规格没选完
						can = false;

						ToastShow.Show(getApplicationContext(), "请先选择商品规格");
					}
					// Picks the first option whose specs string contains the id of every selected
					// value. If selectMap is {0→1, 1→0}, the ids of value 1 in level 0 and value 0
					// in level 1 must both appear; if no option matches, Spec stays empty.
					for (int i = 0; i < goodsOptionsList.size(); i++) {
						SelectBean select = goodsOptionsList.get(i);
						boolean all = true;

						for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
							if (!select.getSpecs().contains(goodsSpecList.get(entry.getKey()).getSpec_item()
									.get(entry.getValue()).getId())) {
								all = false;
								break;
							}
						}

						if (all) {
							Spec = select.getSpecs();
							break;
						}
					}
				}
				if (can) {
					getbugnow(Spec);
					makeOrderPopWindow.dismiss();
				}
			}
		});

		Jiage = (TextView) makeOrderView.findViewById(R.id.goods_select_jiage);
		Kucun = (TextView) makeOrderView.findViewById(R.id.goods_select_stock);
		Kucun.setText("库存 " + total);
		// The popup price shows marketprice, while the page shows productprice with a currency
		// sign.
		Jiage.setText(marketprice);
		if (goodsSpecList != null && !goodsSpecList.isEmpty()) {
			// Four-column grid: level headers (type 0) span all four columns, and each value takes
			// one cell, so values wrap four to a row.
			GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (mSpecAdapter.getItem(position).getType() == 0) {
						return 4;
					}
					return 1;
				}
			});
			mSpecAdapter = new GoodsSpecAdapter(this, goodsSpecList, new OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					clickSpecItem(position);
				}
			});
			mSpecRecyclerView.setLayoutManager(layoutManager);
			mSpecRecyclerView.setAdapter(mSpecAdapter);

			// First pass runs with an empty selectMap and marks each value by whether any option
			// containing it has stock.
			checkStock();
		} else {
			Status.setVisibility(View.GONE);
		}

		Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Increments only while below Maxnumber, so with total "3" the count stops at 3.
				if (number < Maxnumber) {
					number++;
				}
				Number.setText("" + number);

			}
		});

		Sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Never goes below 1.
				if (number > 1) {
					number--;
				}
				Number.setText("" + number);

			}
		});

	}

	/**
	 * The three requests sent from initView; getPath, getParms and showresult each switch on this
	 * value.
	 */
	enum GetType {
		GetDetail, GetPinLun, Favarite
	}

	/**
	 * Maps each request kind to its endpoint path, which getAllDate appends to the host.
	 */
	private String getPath(GetType type) {
		String url = "";
		switch (type) {
		case GetDetail:
			url = "/api/Seckill/getSeckill";
			break;
		case GetPinLun:
			url = "/api/Comments/getComments";
			break;
		case Favarite:
			url = "/api/Seckill/getSeckillList";
			break;

		default:
			break;
		}
		return url;

	}

	/**
	 * Detail sends the product id, and comments send goodsid with page 1. Related goods send pcate
	 * with empty sort fields and page 1.
	 */
	private RequestParams getParms(GetType type) {
		RequestParams params = new RequestParams();
		// The saved token is stored in the field here but is not added to any parameter.
		token = ShareUtils.getToken(getApplicationContext());
		switch (type) {
		case GetDetail:
			params.put("id", this.goodsid);
			break;
		case GetPinLun:
			params.put("goodsid", this.goodsid);
			params.put("page", String.valueOf(1));
			break;
		case Favarite:
			params.put("pcate", this.pcate);
			params.put("sales", "");
			params.put("marketprice", "");
			params.put("page", String.valueOf(1));
			break;

		default:
			break;
		}
		return params;
	}

	private void showresult(GetType type, String result1) {
		switch (type) {
		case GetDetail:
			LogUtil.i(result1);

			showGoodsMessage(result1);
			break;
		case GetPinLun:
			// Only the first comment is previewed; an empty list hides the whole comment block.
			PinglunData = CommentBean.getList(result1);
			if (PinglunData.size() > 0) {
				setPingLun(PinglunData.get(0));
				findViewById(R.id.pinglun).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.pinglun).setVisibility(View.GONE);
			}
			break;
		case Favarite:
			showfavariteGoods(result1);
			break;

		default:
			break;
		}

	}

	/**
	 * POSTs the parameters for the request kind. Only replies whose JSON code is 200 reach
	 * showresult, and every failure is only logged.
	 */
	private void getAllDate(final GetType type) {

		try {
			RequestParams params = getParms(type);
			String path = getPath(type);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + path, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String result1) {
						LogUtil.i("" + String.valueOf(type));
						if (JsonData.getCode(result1) == 200) {
							showresult(type, result1);
						} else {
							LogUtil.i("加载数据失败");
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
	 * Adds at most four related goods to LikeList: seven results give four rows and two give two.
	 * Rows are appended without clearing, so each reload adds more.
	 */
	private void showfavariteGoods(String result) {

		pcateGoodsList = TuanBean.getList(result);
		int i = pcateGoodsList.size() <= 4 ? pcateGoodsList.size() : 4;
		for (int j = 0; j < i; j++) {

			View view = this.inflater.inflate(R.layout.item_home_renqi_list, null);
			ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
			TextView market_price_TV = (TextView) view.findViewById(R.id.market_price_TV);
			TextView shop_price_TV = (TextView) view.findViewById(R.id.shop_price_TV);
			GlideApp.with(getApplicationContext()).load(pcateGoodsList.get(j).getThumb()).into(goods_img);

			market_price_TV.setText(pcateGoodsList.get(j).getMarketprice());
			shop_price_TV.setText(pcateGoodsList.get(j).getProductprice());
			LikeList.addView(view);
			final int position = j;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row opens another product detail with that item's id and timeend as its
					// goodsid and endtime extras.
					Intent intent = new Intent(getApplicationContext(), SpikeDetailActivity.class);
					TuanBean item = pcateGoodsList.get(position);
					intent.putExtra("goodsid", item.getId());
					intent.putExtra("endtime", item.getTimeend());
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Only Web gets these settings; web2 keeps the defaults.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWeb() {
		WebSettings webSettings = Web.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		// Overridden by the NARROW_COLUMNS call below, since the last layout algorithm set is the
		// one in effect.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Pinch and built-in zoom work, but the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

		Web.setWebChromeClient(new MyWebChromeClient());

		Web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loads every link inside this WebView and returns true, so no other app is asked
				// to open it.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

	}

	final class MyWebChromeClient extends WebChromeClient {
		/**
		 * Alerts never show a system dialog: the result is confirmed at once. A message equal to
		 * the fixed string also closes the screen.
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (message.equals("\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\u03f8")) {
				finish();
			}
			result.confirm();
			return true;
		}

		/**
		 * The confirm result stays pending until one of the custom popup's buttons cancels or
		 * confirms it.
		 */
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			initExitWindows(result, message);
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return true;
		}
	}

	/**
	 * Enables cookies, drops session cookies, stores the static cookies string for url, then syncs
	 * through CookieSyncManager.
	 */
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}

	private void initExitWindows(final JsResult result, String msg) {
		view1 = getLayoutInflater().inflate(R.layout.show_dialog, null);
		int w = Utils.getScreenWidth(getApplicationContext());
		// Width is 70 percent of the screen, for example 756 pixels on a 1080-pixel screen. The
		// popup is not focusable and ignores outside touches, so only its two buttons close it.
		window = new PopupWindow(view1, (int) (w * 0.7d), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setOutsideTouchable(false);

		// 绑定布局中的控件
		final TextView cancel = (TextView) view1.findViewById(R.id.cancel);

		final TextView sure = (TextView) view1.findViewById(R.id.sure);
		final TextView msg1 = (TextView) this.view1.findViewById(R.id.msg);
		msg1.setText(msg);
		// Each button dismisses the popup and then resolves the pending JavaScript confirm, cancel
		// with false and sure with true.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				result.cancel();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				result.confirm();
			}
		});
		window.showAtLocation(Web, Gravity.CENTER, 0, 0);
	}

	// 销毁webview
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends the ticks that would otherwise keep posting to mHandler.
		if (timer != null) {
			timer.cancel();
		}
		// Web is stopped, destroyed and nulled.
		Web.stopLoading();
		Web.destroy();
		Web = null;
	}

	final class DemoJavaScriptInterface {

		public void clickOnAndroid() {
			// WebView calls must run on the main thread, so the JavaScript call is posted through
			// mHandler.
			mHandler.post(new Runnable() {
				public void run() {
					Web.loadUrl("javascript:onJsAndroid()");
				}
			});

		}

	}

	private void showSelectResult() {
	}

	/**
	 * Finds the level whose value list contains the tapped item. Inside that level it flips the
	 * item with the same id and clears its siblings, so each level holds at most one selection.
	 * Tapping a selected value clears it and removes its level from selectMap. The lock keeps this
	 * in step with a running checkStock.
	 */
	private void clickSpecItem(int position) {
		SpecItemBean spec = mSpecAdapter.getItem(position);
		Log.d(TAG, "clickSpecItem and type is " + spec.getType() + " and title is " + spec.getTitle());
		synchronized (selectMap) {
		for (int i = 0; i < goodsSpecList.size(); i++) {
			if (goodsSpecList.get(i).getSpec_item().contains(spec)) {
				for (int j = 0; j < goodsSpecList.get(i).getSpec_item().size(); j++) {
					SpecItemBean item = goodsSpecList.get(i).getSpec_item().get(j);
					if (item.getId().equals(spec.getId())) {
						Log.d(TAG, "level is " + i + "and j is " + j);
						item.setSelect(!spec.isSelect());
						if (item.isSelect()) {
							selectMap.put(i, j);
						} else {
							selectMap.remove(i);
						}
					} else {
						item.setSelect(false);
					}
				}
				break;
			}
		}
		}
		// Stock flags are recomputed after every tap, including a deselect.
		checkStock();
	}

	// 在后台线程中根据已选规格计算每个规格项是否有库存，完成后刷新列表
	private void checkStock() {
		// Runs on a new thread and holds the selectMap lock for the whole pass. It marks values
		// only through setStocked, and the redraw is done on the main thread via MSG_REFRESH_SPEC.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "checkStock start " + System.currentTimeMillis());
				synchronized (selectMap) {
				// With nothing selected, a value counts as stocked if any option containing its id
				// has a nonzero stock.
				if (selectMap.isEmpty()) {
					for (int j = 0; j < mSpecAdapter.getItemCount(); j++) {
						SpecItemBean spec = mSpecAdapter.getItem(j);
						if (spec.getType() == 0) {
							continue;
						}
						boolean allFalse = true;
						for (int i = 0; i < goodsOptionsList.size(); i++) {
							SelectBean select = goodsOptionsList.get(i);
							if (select.getSpecs().contains(spec.getId())) {
								if (Integer.valueOf(select.getStock()) != 0) {
									allFalse = false;
									break;
								}
							}
						}
						if (allFalse) {
							spec.setStocked(false);
						} else {
							spec.setStocked(true);
						}
					}
				} else {
					// Every value is first reset to stocked, then the rules below can mark some as
					// out of stock.
					for (int j = 0; j < mSpecAdapter.getItemCount(); j++) {
						SpecItemBean spec = mSpecAdapter.getItem(j);
						if (spec.getType() == 0) {
							continue;
						}
						spec.setStocked(true);
					}
					for (int level = 0; level < goodsSpecList.size(); level++) {
						SpecItemBean item = goodsSpecList.get(level);
						for (int seq = 0; seq < item.getSpec_item().size(); seq++) {
							SpecItemBean spec = item.getSpec_item().get(seq);
							// The value already selected in its level is left as is.
							if (selectMap.keySet().contains(level)
									&& selectMap.get(level) == seq) {
								continue;
							}
							// For another value in a level that already has a selection, this asks
							// whether switching to it would work. It is marked out of stock unless
							// some option contains it, every selection from the other levels, and
							// nonzero stock.
							if (selectMap.keySet().contains(level)) {
								boolean allFalse = true;
								for (int k = 0; k < goodsOptionsList.size(); k++) {
									SelectBean select = goodsOptionsList.get(k);
									if (select.getSpecs().contains(spec.getId())) {

										boolean all = true;

										for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
											if (entry.getKey() != level) {
												if (!select.getSpecs().contains(goodsSpecList.get(entry.getKey())
														.getSpec_item().get(entry.getValue()).getId())) {
													all = false;
													break;
												}
											}
										}

										if (all) {
											if (Integer.valueOf(select.getStock()) != 0) {
												allFalse = false;
												break;
											}
										}
									}
								}
								if (allFalse) {
									spec.setStocked(false);
								}
							} else {
								// For a value in a level with no selection, each option containing
								// it and all current selections sets its flag from that option's
								// stock. The last such option wins, and with no match the flag
								// stays stocked. For example, an option for Red and M with stock 0
								// marks M out of stock while Red is selected.
								for (int k = 0; k < goodsOptionsList.size(); k++) {
									SelectBean select = goodsOptionsList.get(k);
									if (select.getSpecs().contains(spec.getId())) {

										boolean all = true;

										for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
											if (!select.getSpecs().contains(goodsSpecList.get(entry.getKey())
													.getSpec_item().get(entry.getValue()).getId())) {
												all = false;
												break;
											}
										}

										if (all) {
											spec.setStocked(Integer.valueOf(select.getStock()) != 0);
										}
									}
								}
							}
						}
					}
				}
				}
				Log.d(TAG, "checkStock complete " + System.currentTimeMillis());
				// Adapter refresh happens on the main thread through mHandler once the lock is
				// released.
				mHandler.sendEmptyMessage(MSG_REFRESH_SPEC);
			}
		}).start();
	}
}
