/*
 * Shows one group-buy offer. It loads the offer's details from the server, then the list of people
 * who joined, and shows a countdown, a remaining-seats message and member avatars. getAllDate
 * posts a request chosen by GetType. On a 200 code, showresult sends the reply either to
 * showGoodsMessage (details, which then asks for the member list) or to the avatar-building
 * branch. A one-second Timer posts to the main-thread handler, which redraws the countdown from
 * endtime while isalive is true between onResume and onPause. The thumbnail fetched by down is
 * saved under AppApplication.ImagePath so sharewxyaoqing can attach it to a WeChat share.
 */
package com.miveza.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.adapter.TuanYuanAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.ShareBean;
import com.miveza.entity.TuanyuanBean;
import com.miveza.goods.GroupBuyActivity.GetType;
import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PingtuanDetail extends BaseActivity{

	private LinearLayout tuanlist;
	private TuanYuanAdapter tuanYuanAdapter;
	
	private String[] imageUrl;
	private TextView Title;
	private TextView Name;
	private TextView Date;
	private TextView tuangou_shengyu;
	private TextView Times;
	private ImageView Image;
	private TextView Shengyu;
	private TextView Time_TV;// 时间
	/**
	 * Offer id. It is sent as "id" or "goodsid" in both requests, appended to share links and
	 * passed to GroupBuyActivity. Being static, every instance reads the same value, which is "0"
	 * until assigned.
	 */
	public static String TUAN_GOU_ID="0";

	private LayoutInflater inflater;
	private String Sales;
	private String thumbs;
	private String goodsname;
	/**
	 * Static time in milliseconds, shown as the offer date in yyyy-MM-dd HH:mm form by
	 * showGoodsMessage.
	 */
	public static long addtime;

	String token;
	String jioncount;

	Timer timer;
	/**
	 * Runs on the Timer's background thread, so it only posts message 1 to the handler instead of
	 * touching views directly.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (!isalive) {
				return;
			}
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Built during field initialisation on the UI thread. Every message, whatever its what,
	 * redraws the countdown; down also sends 1 after saving the image.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isalive)
				return;
			showData();
		}
	};

	/**
	 * True only between onResume and onPause; timer ticks and handler messages are dropped while
	 * it is false.
	 */
	private boolean isalive=false;
	private List<TuanyuanBean> tuandata;

	int type;
	private String endtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pingtuan_detail);
		initview();
		getAllDate(GroupBuyActivity.GetType.GetDetail);

	}

	private void initview() {
		inflater = getLayoutInflater();
		Title = (TextView) findViewById(R.id.title);
		Name = (TextView) findViewById(R.id.name);
		Date = (TextView) findViewById(R.id.date);
		initMiaoshaTime();
		tuangou_shengyu=(TextView)findViewById(R.id.tuan_detail_shenyu);
		inittuangou();
	}

	/**
	 * Times stays null until the detail reply arrives, so ticks before that do nothing. Example:
	 * an endtime one hour and five seconds ahead gives remainTime 3,605,000 ms, formatted by
	 * DateTimeUtil; zero or less shows the ended text.
	 */
	private void showData() {
		if (Times == null) {
			return;
		}
		long endTime = DateTimeUtil.dateStringToLongall(endtime);
		long currentTime = System.currentTimeMillis();
		long remainTime = endTime - currentTime;
		if (remainTime > 0) {
			Times.setText(DateTimeUtil.formartTime(remainTime));
		} else {
			Times.setText("该团已结束");
		}
	}

	// 初始化秒杀时间
	private void initMiaoshaTime() {
		// First tick after 1 s, then every 1 s. The null check keeps onResume from scheduling the
		// same task on a second timer, since a TimerTask can be scheduled only once.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 1000, 1000);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("onResume");
		isalive = true;
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 1000, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("onPause");
		isalive = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling and nulling both stops the background thread from posting to a finished
		// activity.
		if (timer != null) {
			timer.cancel();
			task.cancel();
			timer = null;
			task = null;
		}
	}

	private void inittuangou() {
		tuandata = new ArrayList<TuanyuanBean>();
		tuanlist=(LinearLayout) findViewById(R.id.tuangoulist);

	}

	private String pcate="";

	/**
	 * Any other type yields an empty path, so the request goes to the base address alone.
	 */
	private String getPath(GetType type) {
		switch (type) {
		case GetDetail:
			return "/api/Groups/getGroups";
		case GetTuan:
			return "/api/Groups/getBuyData";
		default:
			break;
		}
		return "";
	}

	private RequestParams getParms(GetType type) {
		RequestParams params = new RequestParams();
		// The token is re-read on every request but is not added to params here.
		token = ShareUtils.getToken(getApplicationContext());
		switch (type) {
		case GetDetail:
			params.put("id", TUAN_GOU_ID);
			break;
		case GetTuan:
			params.put("goodsid", TUAN_GOU_ID);	
			break;
		default:
			break;
		}
		return params;
	}

	private void showGoodsMessage(String json){
		// Fields come from the reply's "data" object. endtime feeds the countdown and todetail;
		// jioncount and Sales feed the seat count in showresult.
		String result = JsonData.getString(json, "data");
		pcate=JsonData.getString(result, "pcate");
		Sales = JsonData.getString(result, "sales");
		thumbs = JsonData.getString(result, "thumb");
		LogUtil.i("Sales=" + Sales);
		goodsname = JsonData.getString(result, "title");
		jioncount = JsonData.getString(result, "jioncount");
		endtime = JsonData.getString(result, "timeend");
		// Times is bound here rather than in initview, so the countdown starts drawing only once
		// endtime is known.
		Times = (TextView) findViewById(R.id.time_group);
		Name.setText(goodsname);
		Date.setText(DateTimeUtil.getDateTimeByMillisecond(addtime,
				"yyyy-MM-dd HH:mm"));
		// Downloads and caches the thumbnail for WeChat sharing; it sets no image view.
		down(AppConfig.Image_URL + thumbs);
		
		getAllDate(GetType.GetTuan);
	}

	public void todetail(View v) {
		// Does nothing until the detail reply has supplied endtime.
		if (endtime != null && endtime.length()>0) {
			Intent intent = new Intent(getApplicationContext(),
					GroupBuyActivity.class);
			intent.putExtra("goodsid", TUAN_GOU_ID);
			intent.putExtra("endtime", endtime);
			startActivity(intent);
		}
	}
	
	private void showresult(GetType type, String json) {
		switch (type) {
		case GetDetail:
			showGoodsMessage(json);
			getAllDate(GetType.GetTuan);
			break;
		case GetTuan:
			LogUtil.i(json);
			// Cleared first so a later member reply replaces the avatars instead of adding to
			// them.
			tuanlist.removeAllViews();
			tuandata =TuanyuanBean.getList(json);
			LogUtil.i(jioncount+"=jioncount"+"    "+"tuandata.size()="+tuandata.size());
			int jionc=0;
			int sy=0;
			// sy is the number of people already in the current, unfilled group. Example: Sales 7
			// and jioncount 3 give sy 1, so the text asks for 2 more; Sales 6 gives sy 0 and the
			// success text.
			if (jioncount!=null) {
				jionc=Integer.parseInt(jioncount);
				sy=Integer.parseInt(Sales)%jionc;
				//本期参团情况
				if (sy==0) {
					tuangou_shengyu.setText("参团成功");
				}else{
						tuangou_shengyu.setText(Html.fromHtml("还差"+"  "+"<font color= '#FF0000'><big>"+(jionc-sy)+"</big></font>"+" 人，赶快邀请好友参团吧"));
				}
			}
			// A full group shows all its members
			if (tuandata.size()>0) {
				// With Sales 6 and jioncount 3, sy becomes 3, so up to three avatars are drawn.
				if (sy==0) {
					sy=jionc;
				}
			}
			// Caps the loop at the number of members returned, so get(i) stays in range.
			if (tuandata.size()<sy) {
				sy=tuandata.size();
			}
			for (int i = 0; i < sy; i++) {
				View v=inflater.inflate(R.layout.item_pingtuan, null);
				ImageView imageView = (ImageView) v.findViewById(R.id.icon);
				TextView tuanzhang=(TextView) v.findViewById(R.id.tuanzhang);
				// An empty avatar falls back to a bundled drawable. Backslashes in returned paths
				// are turned into slashes before loading.
				if (TextUtils.isEmpty(tuandata.get(i).getAvatar())) {
					GlideApp.with(getApplicationContext()).load(R.drawable.test8).override(100, 100).into(imageView);
				} else {
					GlideApp.with(getApplicationContext())
					.load(tuandata.get(i).getAvatar().replace("\\", "/")).override(100, 100).into(imageView);
				}
				if (i==0) {
					tuanzhang.setVisibility(View.GONE);
				}else{
					tuanzhang.setVisibility(View.GONE);
				}
				tuanlist.addView(v);
			}
			break;
		default:
			break;
		}
	}

	private void getAllDate(final GetType type) {
		try {
			RequestParams params = getParms(type);
			String target = getPath(type);
			AsyncHttpClient client;
			try {
				client = new AsyncHttpClient();
				client.post("http://api.shop.example" + target, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String json) {
								LogUtil.i("" + String.valueOf(type));
								// Only code 200 reaches showresult. Other codes and network
								// failures are just logged, leaving the views as they were.
								int code = JsonData.getCode(json);
								if (code == 200) {
									showresult(type, json);
								} else {
									LogUtil.i("加载数据失败");
									return;
								}
							}

							@Override
							public void onFailure(Throwable error) {
								LogUtil.i("加载数据失败");
								return;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Passes true, which selects the WeChat timeline scene in sharewxyaoqing; shareweixin passes
	 * false for a chat.
	 */
	public void shareweixinfriends(View v) {
		sharewxyaoqing(getApplication(), "appsharegoodsgroupdetail", true,
				TUAN_GOU_ID);
	}

	public void shareweixin(View v) {
		sharewxyaoqing(getApplication(), "appsharegoodsgroupdetail", false,
				TUAN_GOU_ID);
	}

	private Tencent mTencent;

	public void shareqq(View v) {
		onClickShare("appsharegoodsgroupdetail", TUAN_GOU_ID);
	}

	/**
	 * Receives the QQ share result; cancel is ignored.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			ToastShow.showSuccess(getApplicationContext(), "分享成功！");
		}

		@Override
		public void onError(UiError e) {
			ToastShow.showSuccess(getApplicationContext(), "分享失败！");
		}
	};

	/**
	 * Shares only when share settings for key are stored. The target link is the stored share URL
	 * with goodsid appended, and the icon path is prefixed with AppConfig.Image_URL.
	 */
	private void onClickShare(String key, String goodsid) {
		ShareBean sharebean = UserInfoUtil.getShare(
				getApplicationContext(), key);
		if (sharebean != null) {
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", this);
			final Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE,
					sharebean.getSharetitle());
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
					sharebean.getSharedescription());
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
					sharebean.getShareurl() + goodsid);
			LogUtil.i(AppConfig.Image_URL + sharebean.getShareicon());
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, AppConfig.Image_URL
					+ sharebean.getShareicon());
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, this.getApplicationContext().getString(R.string.app_name));
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			mTencent.shareToQQ(this, params, qqShareListener);
		}
	}

	public void toshare(View v) {
		Share mshare = new Share(this);
		mshare.intview(Title, "", "", "");
	}

	public void sharewxyaoqing(Context context, String key, boolean type,
			String goodsid) {
		ShareBean sharebean = UserInfoUtil.getShare(context, key);
		if (sharebean != null) {
			final IWXAPI api = WXAPIFactory
					.createWXAPI(context,"YOUR_WX_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = sharebean.getShareurl() + goodsid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = goodsname;
			msg.description = goodsname;
			// The file name is the last path segment of thumbs, the same name down used when
			// saving, so the cached image is found. With no thumbs or no file, the message goes
			// without a thumbnail.
			String[] spths = (thumbs == null ? "" : thumbs).split("/");
			String nm = spths[spths.length - 1];
			
			
			File dcimFile = new File(AppApplication.ImagePath
					+ nm);
			LogUtil.i("dcimFile.exists()  "+dcimFile.exists());
			if (thumbs != null && dcimFile.exists()) {
				Bitmap thumb = BitmapFactory.decodeFile(dcimFile
						.getAbsolutePath());
				// Scaled to 100 by 100 before conversion to bytes.
				Bitmap bm = ViewHolder.zoomImage(thumb, 100, 100);
				msg.thumbData = Util.bmpToByteArray(bm, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = type ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			req.openId = getOpenId();
			api.sendReq(req);
		}
	}

	private static String getOpenId() {
		return "";
	}

	private static String buildTransaction(final String type) {
		// Example: "webpage" at 1234 ms gives "webpage1234"; a null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void down(final String url) {
		Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transation) {
				try {
					// Saves as JPEG at quality 100 under ImagePath, named after the URL's last
					// segment, then posts message 1, which refreshes the countdown.
					String[] sss = url.split("/");
					String nm = sss[sss.length - 1];
					String decodeFile = AppApplication.ImagePath + nm;
					File dcimFile = new File(decodeFile);
					FileOutputStream fileOutputStream = new FileOutputStream(
							dcimFile);
					resource.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);
					fileOutputStream.close();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

}
