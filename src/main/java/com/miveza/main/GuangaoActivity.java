/*
 * Runs a full-screen splash carousel of banners and then hands off to MainActivity.
 * initGalleryPage sizes the gallery and shows any cached banner list at once. getAllDate then
 * posts for a fresh list, and a successful reply is cached under the same key and shown again
 * through showresult and showbanner. The shared static istrue flag gates the hand-off: the timed
 * jump, the skip button and the failure paths each open MainActivity only while it is still true,
 * and each clears it first, so only one path wins. A banner tap instead opens MainActivity and
 * then the tapped goods detail.
 */
package com.miveza.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.AppConfig;
import com.miveza.entity.Banner;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

public class GuangaoActivity extends BaseActivity {
	List<Banner> BannerList;
	private PagerGalleryView ad_GV;
	private LinearLayout oval_LL;
	private int screenwidth, screenheight;
	/**
	 * The length of two sets the fallback wait before the jump to MainActivity: 2 × 3000 = 6000
	 * ms.
	 */
	private int[] imageId = new int[] { R.drawable.test3_1, R.drawable.test3_1 };// 这个数组设置默认图片
	/**
	 * Filled by showbanner with one full URL per banner, each being AppConfig.Image_URL followed
	 * by that banner's logo path.
	 */
	private String[] urlImageList ;// 这个数组用于放置网络图片的url

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guangao);
		// Reset on every launch because the field is static and may still be false from an earlier
		// instance in the same process.
		istrue = true;
		initGalleryPage();
		getAllDate(GetType.GD_List);
	}

	/**
	 * 初始化轮播图控件
	 */
	private void initGalleryPage() {
		screenwidth = ScreenDetail.getScreenDetail(GuangaoActivity.this).widthPixels;
		screenheight = ScreenDetail.getScreenDetail(GuangaoActivity.this).heightPixels;
		ad_GV = (PagerGalleryView) findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ad_GV.getLayoutParams(); 
		layoutParams.height = screenheight; 
		layoutParams.width = screenwidth; 
		// Cached raw response written by showresult; a value over 10 characters is treated as a
		// usable banner list and shown before the network reply arrives.
		String config = ShareUtils.getMsg(getApplicationContext(), "gd_list6");
		if(config.length()>10){
			showbanner(config);
		}
	}

	/**
	 * Static, so the value is shared across instances; whichever hand-off path first finds it true
	 * clears it, and later paths skip starting MainActivity again.
	 */
	public static boolean istrue = true;

	/**
	 * Skip handler: clears istrue before leaving so the pending timed jump and network callbacks
	 * do nothing.
	 */
	public void tomain(View v) {
		istrue = false;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	enum GetType {
		GD_List;
	}

	private String getPath(GetType type) {
		String path = "";
		switch (type) {
		case GD_List:
			path = "/api/banner/getbanner";
			break;
		default:
			break;
		}
		return path;
	}

	private RequestParams getParms(GetType type) {
		RequestParams params = new RequestParams();
		switch (type) {
		case GD_List:
			// The value 6 matches the suffix of the cache key gd_list6 used when reading and
			// writing the cached reply.
			params.put("type", "6");
			break;
		default:
			break;
		}
		return params;
	}

	private void showresult(GetType type, String json_original) {
		switch (type) {
		case GD_List:
			// The raw response is cached before display so the next launch can show it from
			// initGalleryPage without waiting for the network.
			ShareUtils.setMsg(getApplication(), "gd_list6", json_original);
			showbanner(json_original);
			break;
		default:
			break;
		}
	}
	
	private void showbanner(String json){
		BannerList =Banner.getList(json); 
		 // Each banner becomes one carousel page, e.g. 4 banners give 4 URLs and a 12000 ms wait
		 // (4 × 3000) before the automatic jump.
		 urlImageList = new String[BannerList.size()];
		for (int i = 0; i < urlImageList.length; i++) {
			urlImageList[i]= AppConfig.Image_URL+BannerList.get(i).getLogourl();
		}
		// 自带转动
		if (urlImageList.length != 0) {
			// 自带转动
			ad_GV.start(getApplication(), urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
			// 每张图显示3s，播完后跳转主页
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(istrue){
						istrue =false;
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}, urlImageList.length * 3000);
		} else {
			// With no banners the default images are shown and a timed jump is posted after they play.
			ad_GV.start(getApplication(), null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(istrue){
						istrue =false;
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}, imageId.length * 3000);
		}
		// 设置点击广告的监听事件
		ad_GV.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(final int position) {
				// Opens MainActivity first, then the goods detail 1000 ms later so the detail sits
				// above it. The splash is finished then; a tap with no banner or a non-numeric msgid opens no detail.
				istrue =false;
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						if (position >= BannerList.size()) {
							return;
						}
						Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
						GoodsBean goodsBean = new GoodsBean();
						try {
							goodsBean.setId(Integer.valueOf(BannerList.get(position).getMsgid()));
						} catch (NumberFormatException e) {
							return;
						}
						// Title and prices get placeholder values because the banner supplies only
						// the id here.
						goodsBean.setTitle("");
						goodsBean.setMarketprice("0");
						goodsBean.setProductprice("0");
						Bundle bundle = new Bundle();
						bundle.putSerializable("goods", goodsBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, 1000);
				
			}
		});
		
		oval_LL.setFocusable(true);
		oval_LL.setFocusableInTouchMode(true);
		oval_LL.requestFocus();

	}

	// ---------------------------------------------------------------------------------------------
	private void getAllDate(final GetType type) {
		try {
			RequestParams params = getParms(type);
			String path = getPath(type);
			try {
				new AsyncHttpClient().post("https://api.shop.example" + path,
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String json_original) {
								// Only a status code of 200 shows the banners; any other code,
								// like a network failure, sends the user straight to MainActivity
								// if no other path has already done so.
								int code = JsonData.getCode(json_original);// 获得状态码
								if (code == 200) {
									showresult(type, json_original);
								} else {
									LogUtil.i("加载数据失败");
									if (istrue) {
										istrue = false;
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										startActivity(intent);
										finish();
									}
								}
							}

							@Override
							public void onFailure(Throwable error) {
								if (istrue) {
									istrue = false;
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);
									startActivity(intent);
									finish();
								}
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
