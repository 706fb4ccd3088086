/*
 * Shows a group-buy goods page. It reads a goods id and an end time from the launching intent,
 * then sends POST requests for the goods detail, its comments and a list of other group goods, and
 * showresult routes each JSON reply into the views. The participants request (GetTuan) is sent
 * only after the detail reply arrives, because its handler divides with jioncount and Sales taken
 * from that reply. A one-second Timer posts to mHandler, which redraws the countdown on the main
 * thread while the activity is resumed. Tapping join or buy opens an order popup where spec
 * choices are kept in selectMap; a worker thread recomputes stock flags and posts a refresh, and
 * submit resolves the chosen option and opens the order screen.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.miveza.adapter.TuanYuanAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.entity.CommentBean;
import com.miveza.entity.SelectBean;
import com.miveza.entity.SpecItemBean;
import com.miveza.entity.TuanBean;
import com.miveza.entity.TuanyuanBean;
import com.miveza.goods.adapter.GoodsSpecAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情
 */
public class GroupBuyActivity extends BaseActivity {

    /**
     * Log tag used by the Log.d calls in getAllDate, clickSpecItem and checkStock.
     */
    private static final String TAG = GroupBuyActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance of this activity; synCookies writes it into
     * the CookieManager for a given url.
     */
    static String cookies;

    private String goodsid;
    private LayoutInflater inflater;
    private TextView GoodsType;
    private TextView Times;
    private TextView TimeType;
    private TextView TimeStatus;
    /**
     * End-time string from the intent extras; showData parses it with
     * DateTimeUtil.dateStringToLongall on every timer tick.
     */
    private String endtime;
    private TextView Goods_Name_TV;
    private TextView shop_price_TV;
    private TextView market_price_TV;
    private ImageView Baoyou;
    private TextView tuangou_shengyu;
    private TextView Goods_Name_type;
    private LinearLayout tuanlist;
    private WebView Web;
    /**
     * HTML body from the detail reply's "content" field; showGoodsMessage loads it into the
     * WebView behind an img-width style.
     */
    private String DATA;
    /**
     * Stock count as text from the detail reply. Empty or "0" marks the goods as sold out, and
     * initmakeOrderView parses it into Maxnumber.
     */
    private String total = "";
    private String pcate = "";
    private ImageView Add;
    private ImageView Sub;
    private LinearLayout xiangqing_LL;
    private View xiangqing_v;
    private LinearLayout tuwen_LL;
    private TextView xiangqing_tv;
    private TextView tuwen_tv;
    private View tuwen_v;
    private ImageView Shoucan_iv;
    private TextView Shoucan_tv;
    /**
     * 0 selects the detail tab and 1 the image-text tab; the two tab listeners set it before
     * switching the pager.
     */
    private int currentpage = 0;
    private List<View> list;
    private ViewPager pager;
    private PagerGalleryView ad_GV;
    private int screenwidth;
    private LinearLayout oval_LL;
    /**
     * Built in showGoodsMessage: the main thumb comes first, then each entry of thumb_url, and
     * every entry is prefixed with AppConfig.Image_URL.
     */
    private String[] imageUrl;
    private String marketprice;
    private String thumbs;
    private String goodsname;
    List<CommentBean> PinglunData;
    private TextView PingLunName;
    private TextView PingLunContent;
    private ImageView PingluniCon;
    private ImageView Image;
    private String Sales;
    private String dispatchprice;
    /**
     * 商品数量
     */
    private int number = 1;
    private String productprice;
    /**
     * Upper limit for the Add button. It stays 0 until initmakeOrderView parses total, and while
     * it is 0 the check number < Maxnumber fails, so Add leaves number unchanged.
     */
    private int Maxnumber = 0;
    private TuanYuanAdapter tuanYuanAdapter;
    private List<TuanyuanBean> tuandata;
    /**
     * Group size needed to form a group, as text from the detail reply; the GetTuan branch of
     * showresult uses it as the divisor for the remaining slots.
     */
    String jioncount;
    /**
     * bugnow sets 1 and addgroup sets 2. getbugnow turns 1 into order type 0 and any other value
     * into order type 3.
     */
    private int type;
    //规格适配器
    private GoodsSpecAdapter mSpecAdapter;
    private ArrayList<SpecItemBean> goodsSpecList;
    private List<SelectBean> goodsOptionsList;
    /**
     * What value mHandler receives when checkStock finishes and the spec grid must be redrawn.
     */
    private final int MSG_REFRESH_SPEC = 1;
    /**
     * What value mHandler receives from the timer task on each one-second countdown tick.
     */
    private final int MSG_SHOW_DATA = 2;
    /**
     * Maps the index of a spec level in goodsSpecList to the index of the chosen item in that
     * level's getSpec_item(), so each level holds at most one entry. It is read and written under
     * its own lock by the UI thread (clickSpecItem) and by the checkStock worker thread.
     */
    private HashMap<Integer, Integer> selectMap;
    private RecyclerView mSpecRecyclerView;
    private View makeOrderView;
    View view2;
    List<TuanBean> pcateGoodsList;
    private TextView Goods_name;
    private TextView Jiage;
    private TextView Kucun;
    private TextView Number;
    private LinearLayout LikeList;
    private PopupWindow makeOrderPopWindow;
    private TextView Shengyu;
    View view1;
    Timer timer;
    /**
     * True between onResume and onPause. The Timer keeps firing while the activity is paused, so
     * both the task and the handler check this flag before touching any view.
     */
    private boolean isalive;
    String goodsimg;
    private TextView Status;
    private ImageView ICON;
    /**
     * Created when the activity instance is built on the main thread, so the no-argument Handler
     * binds to the main Looper. The Timer thread and the checkStock thread can therefore hand work
     * to it that touches views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_SPEC:
                    mSpecAdapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_DATA:
                    if (!isalive) {
                        return;
                    }
                    showData();
                    break;
            }
        }
    };
    /**
     * Runs on the Timer's own thread once per second. It only posts MSG_SHOW_DATA, because views
     * may only be changed on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!isalive) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_SHOW_DATA);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuangou_detail_msg);
        initView();
        initData();
    }

    /**
     * Called after initView has already sent its requests. getshuxing, clickSpecItem and
     * checkStock later fill and read these collections.
     */
    private void initData() {
        selectMap = new HashMap<>();
        goodsSpecList = new ArrayList<>();
    }

    /**
     * Redraws the countdown. If endtime is 10:00:00 and the clock reads 09:59:30, time is 30000
     * ms: the text shows the formatted span and the join button stays enabled. Once time reaches 0
     * or less, the button is disabled, the status label is shown and the ended text is set. The
     * null check covers ticks that run before the views are bound.
     */
    private void showData() {
        if (Times == null) {
            return;
        }
        long time = DateTimeUtil.dateStringToLongall(endtime) - System.currentTimeMillis();
        if (time > 0) {
            Times.setText(DateTimeUtil.formartTime(time));
            findViewById(R.id.toguan).setEnabled(true);

        } else {
            findViewById(R.id.toguan).setEnabled(false);
            TimeStatus.setVisibility(View.VISIBLE);
            Times.setText("该团已结束");
        }
    }

    /**
     * The null check means only one Timer exists; onResume uses the same guard. The first tick
     * comes after 1000 ms and the following ticks every 1000 ms.
     */
    private void initMiaoshaTime() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("onResume");
        this.isalive = true;
        //onresume时，自行设定重新刷新线程
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("onPause");
        // Clearing the flag stops the countdown from redrawing while the activity is paused; the
        // Timer itself keeps running until onDestroy.
        this.isalive = false;

    }

    private void initGoodsMessage() {
        GoodsType = (TextView) findViewById(R.id.goods_Type);
        Times = (TextView) findViewById(R.id.time_group);
        TimeType = (TextView) findViewById(R.id.time_type);
        TimeStatus = (TextView) findViewById(R.id.time_status);
        // The status label stays hidden until showData finds the countdown has run out.
        TimeStatus.setVisibility(View.GONE);
        TimeType.setText("离团购结束还剩");
        GoodsType.setText("团购");
        Goods_Name_TV = (TextView) findViewById(R.id.Goods_Name_TV);
        shop_price_TV = (TextView) findViewById(R.id.shop_price_TV);
        market_price_TV = (TextView) findViewById(R.id.market_price_TV);
        Baoyou = (ImageView) findViewById(R.id.baoyou);
        Image = (ImageView) findViewById(R.id.Goods_img);
        LikeList = (LinearLayout) findViewById(R.id.LikeList);
    }

    private void initPinglun() {
        tuangou_shengyu = (TextView) findViewById(R.id.tuangou_shengyu);
        Goods_Name_type = (TextView) findViewById(R.id.Goods_Name_type);
        PingLunName = (TextView) findViewById(R.id.detail_pinglunname);
        PingLunContent = (TextView) findViewById(R.id.detail_pingluncontent);
        PingluniCon = (ImageView) findViewById(R.id.detail_pingluicon);
        // Both the comment header and the second entry point open the same full comment list for
        // this goodsid.
        findViewById(R.id.detail_pinglunlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
                intent.putExtra("goodsid", goodsid);
                startActivity(intent);
            }
        });
        findViewById(R.id.detail_pinglunlist1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
                intent.putExtra("goodsid", goodsid);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the single comment preview. It is called only with the first entry of a non-empty list
     * from the GetPinLun reply.
     */
    private void setPingLun(CommentBean commentBean) {
        PingLunName.setText(commentBean.getNickname());
        PingLunContent.setText(commentBean.getContent());
        String iconString = commentBean.getHeadimgurl();
        GlideApp.with(getApplicationContext()).load(iconString).into(PingluniCon);
    }

    /**
     * Expects the launching intent to carry extras with "goodsid" and "endtime". Views are bound
     * and the WebView is set up before the requests are sent, so the reply handlers find their
     * target views. onNewIntent also calls this method.
     */
    private void initView() {
        Bundle extras = getIntent().getExtras();
        goodsid = extras.getString("goodsid");
        endtime = extras.getString("endtime");

        inflater = getLayoutInflater();
        // The first tick comes one second later, after this method has bound Times, TimeStatus and
        // the join button.
        initMiaoshaTime();
        Web = (WebView) findViewById(R.id.web2);
        initGoodsMessage();
        initPinglun();
        inittuangou();

        initWeb();
        // Only three requests start here. GetTuan is sent from showGoodsMessage once the detail
        // reply has supplied jioncount and Sales.
        getAllDate(GetType.GetDetail);
        getAllDate(GetType.GetPinLun);
        getAllDate(GetType.Favarite);
    }

    /**
     * 分享
     */
    public void share() {
        // goodsimg is set only by showGoodsMessage, so this does nothing until the detail reply
        // has arrived.
        if (goodsimg == null) {
            return;
        }
        // Stores the goods name through ShareUtils under the "kefugoodsname" key before the next
        // screen opens.
        ShareUtils.setMsg(getApplicationContext(), "kefugoodsname", goodsname);

        Intent intent = new Intent();
        intent.putExtra("img_selected", 3);
        intent.putExtra("message_to", 2);
        // The visitor track is put in a static field on ChatActivity rather than in the intent. It
        // carries the goods title, price, description and image.
        ChatActivity.track = ContentFactory.createVisitorTrack(null);
        ChatActivity.track.title(goodsname).price(productprice)
                .desc(goodsname).imageUrl(goodsimg);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Repeats the steps of share() for clicks wired from the layout, overriding BaseActivity's
     * share(View).
     */
    @Override
    public void share(View v) {
        if (goodsimg == null) {
            return;
        }
        ShareUtils.setMsg(getApplicationContext(), "kefugoodsname", goodsname);

        Intent intent = new Intent();
        intent.putExtra("img_selected", 3);
        intent.putExtra("message_to", 2);
        ChatActivity.track = ContentFactory.createVisitorTrack(null);
        ChatActivity.track.title(goodsname).price(productprice)
                .desc(goodsname).imageUrl(goodsimg);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Builds an ACTION_SEND intent. With a null or empty path it sends plain text. If the path
     * names an existing regular file, it sets the image/jpg type and attaches the file as a
     * stream. If the path is given but is not an existing file, neither a type nor a stream is
     * set.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK lets the chooser start no matter which context launches it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));

    }

    /**
     * Holds the top-panel popup that initTool creates; its click handlers dismiss it through this
     * field.
     */
    PopupWindow Window;

    /**
     * Click handler named in the layout; it opens the choice between a normal share and a share
     * code.
     */
    public void mune(View view) {
        selectsharetype();
    }

    private PopupWindow window2;

    /**
     * The popup is anchored on Goods_Name_TV, which belongs to the activity layout.
     */
    private void selectsharetype() {
        // Full-screen focusable popup. On older platform versions the empty BitmapDrawable
        // background is what lets the outside-touch setting dismiss it.
        view2 = getLayoutInflater().inflate(R.layout.layou_share_select, null);
        Utils.getScreenWidth(getApplicationContext());
        window2 = new PopupWindow(view2, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT, true);
        window2.setBackgroundDrawable(new BitmapDrawable());
        window2.setOutsideTouchable(true);
        // With showAtLocation and Gravity.CENTER the popup is centered in the window;
        // Goods_Name_TV only supplies the window token.
        window2.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
        view2.findViewById(R.id.noaml).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed and its field cleared before the share starts, so a new
                // one is built on the next tap.
                window2.dismiss();
                window2 = null;
                Share share = new Share(GroupBuyActivity.this, null);
                // The image URL is built the same way as elsewhere: AppConfig.Image_URL followed
                // by the thumb path from the detail reply.
                share.intview2(Goods_Name_TV, "appsharegoodsgroupdetail", goodsid, goodsname,
                        AppConfig.Image_URL + thumbs);

            }
        });
        view2.findViewById(R.id.code).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window2.dismiss();
                window2 = null;
                // Uses the name and market price saved by showGoodsMessage; both are null if the
                // detail reply has not arrived yet.
                showsharecode(goodsname, marketprice);
            }
        });
    }

    /**
     * Opens the share-code screen. The price is sent with a ￥ prefix, type is fixed at 1 and the
     * image key is spelled "iamge".
     */
    private void showsharecode(String goodsname, String marketprice) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ShareCodeActivity.class);
        intent.putExtra("name", goodsname);
        intent.putExtra("price", "￥" + marketprice);
        intent.putExtra("shareid", goodsid);
        intent.putExtra("type", 1);
        intent.putExtra("iamge", AppConfig.Image_URL + thumbs);
        startActivity(intent);
    }

    /**
     * Shares the file as a stream under the text/plain type with a fixed subject line, through a
     * chooser titled with the activity title.
     */
    private void shareImage(File file) {
        LogUtil.i(file.getAbsolutePath());
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, "I have successfully share my message through my a");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * 切换页面的时候
     */

    private void showPage(int page) {
        // Page 0 highlights the detail tab and shows its underline. Any other value highlights the
        // image-text tab instead.
        if (page == 0) {
            tuwen_tv.setTextColor(getResources().getColor(R.color.gray3));
            xiangqing_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
            tuwen_v.setVisibility(View.GONE);
            xiangqing_v.setVisibility(View.VISIBLE);
        } else {
            tuwen_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
            xiangqing_tv.setTextColor(getResources().getColor(R.color.gray3));
            xiangqing_v.setVisibility(View.GONE);
            tuwen_v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tab tap stores the page index and moves the pager to it.
     */
    private void listener() {
        xiangqing_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentpage = 0;
                pager.setCurrentItem(currentpage);
                System.out.println(currentpage);
            }
        });
        tuwen_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentpage = 1;
                pager.setCurrentItem(currentpage);
            }
        });
    }


    /**
     * Makes the gallery square: width and height are both set to the screen width. It then starts
     * the gallery with two local placeholder drawables, a 3000 ms interval and focused and
     * unfocused indicator dots.
     */
    private void initGalleryPage(View view) {
        screenwidth = ScreenDetail.getScreenDetail(this).widthPixels; // 获取当前屏幕的宽度
        ad_GV = (PagerGalleryView) view.findViewById(R.id.ad_GV);
        oval_LL = (LinearLayout) view.findViewById(R.id.oval_LL);
        android.widget.FrameLayout.LayoutParams mLayoutParams = (android.widget.FrameLayout.LayoutParams) ad_GV
                .getLayoutParams(); // 获取样式参数
        mLayoutParams.width = mLayoutParams.height = screenwidth; // 设置商品图片的高度,同屏幕的宽度一样
        ad_GV.start(getApplicationContext(), null,
                new int[]{R.drawable.xieyi_bg_f, R.drawable.xieyi_bg_f},
                3000, oval_LL, R.drawable.page_indicator_focused,
                R.drawable.page_indicator_unfocused);
    }

    /**
     * When the dispatch price parses above 0, red_true is shown; "0.00" parses to 0 and shows
     * is_select_false. An empty string leaves the image unchanged.
     */
    private void baoyou(String data) {
        dispatchprice = JsonData.getString(data, "dispatchprice");
        LogUtil.i("dispatchprice=" + dispatchprice);
        if (dispatchprice.length() > 0) {
            if (Float.parseFloat(dispatchprice) > 0) {
                Baoyou.setImageResource(R.drawable.red_true);
            } else {
                Baoyou.setImageResource(R.drawable.is_select_false);
            }
        }
    }

    /**
     * Prepares an empty participants list and wires the join button to addgroup. The button is
     * disabled by showData once the countdown ends.
     */
    private void inittuangou() {
        tuandata = new ArrayList<>();
        findViewById(R.id.toguan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addgroup(tuanlist);
            }
        });


        // Container into which the GetTuan reply inflates up to three member rows.
        tuanlist = (LinearLayout) findViewById(R.id.tuangoulist);

    }



    /**
     * The response is unwrapped once through its "data" object, and every later field is read from
     * that inner JSON.
     */
    private void showGoodsMessage(String data) {
        data = JsonData.getString(data, "data");
        DATA = JsonData.getString(data, "content");
        total = JsonData.getString(data, "total");
        pcate = JsonData.getString(data, "pcate");

        Sales = JsonData.getString(data, "sales");
        LogUtil.i("Sales=" + Sales);
        thumbs = JsonData.getString(data, "thumb");
        marketprice = JsonData.getString(data, "marketprice");
        productprice = JsonData.getString(data, "productprice");
        thumbs = JsonData.getString(data, "thumb");
        GlideApp.with(getApplicationContext()).load(AppConfig.Image_URL + thumbs).override(ScreenDetail.dip2px(getApplicationContext(), 80), ScreenDetail.dip2px(getApplicationContext(), 80)).into(Image);
        goodsimg = thumbs;
        goodsname = JsonData.getString(data, "title");
        jioncount = JsonData.getString(data, "jioncount");

        Goods_Name_type.setText(jioncount + "人成团");
        Goods_Name_TV.setText(goodsname);
        shop_price_TV.setText("单独购买￥" + productprice);
        market_price_TV.setText("￥" + marketprice);
        // Marks the goods as sold out when the stock count is missing or "0".
        if (total.length() == 0 || total.equals("0")) {
            Goods_Name_TV.append("（已抢完）");
        }

        String imaurl = JsonData.getString(data, "thumb_url");
        // A thumb_url longer than 5 characters is treated as a comma list. For example
        // "a.jpg,b.jpg" becomes [base+thumb, base+a.jpg, base+b.jpg]; anything shorter leaves only
        // the main thumb.
        if (imaurl.length() > 5) {
            imageUrl = imaurl.split(",");
            String[] tempx = new String[imageUrl.length + 1];
            tempx[0] = AppConfig.Image_URL + JsonData.getString(data, "thumb");
            for (int i = 0; i < imageUrl.length; i++) {
                tempx[i + 1] = AppConfig.Image_URL + imageUrl[i];
            }
            imageUrl = tempx;
            LogUtil.i(" " + imaurl);
        } else {
            imageUrl = new String[1];
            imageUrl[0] = AppConfig.Image_URL + JsonData.getString(data, "thumb");
        }
        // Runs after total, marketprice, goodsname and thumbs are set, because building the order
        // popup reads them.
        getshuxing(data);
        // The style rule scales every image in the HTML to the WebView width. A null base URL
        // means the page has no origin for relative links.
        Web.loadDataWithBaseURL(null, "<style>img{width:100%;}</style>" + DATA, "text/html", "utf-8", null);
        // Sent only now, because the GetTuan branch of showresult parses jioncount and Sales from
        // the reply handled above.
        getAllDate(GetType.GetTuan);

    }


    /**
     * Runs the whole setup again, including the bindings and the three requests.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();


    }

    /**
     * Without a saved token it opens the main login screen and stops. A quantity of 0 or less is
     * refused with a toast. Otherwise it opens the order screen with the goods, token, quantity,
     * order type and spec string.
     */
    private void getbugnow(String spec) {
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token == null || token.equals("")) {
            startActivity(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class));
            return;
        }
        if (number <= 0) {
            ToastShow.Show(getApplicationContext(), "请选择购买数量");
            return;
        }
        Intent intent = new Intent(getApplicationContext(), MakeOrderFromDetailActivity.class);

        // The assignment inside the call both stores goodsid in PingtuanDetail's static field and
        // passes it as the extra.
        intent.putExtra("goodsid", PingtuanDetail.TUAN_GOU_ID = goodsid);
        intent.putExtra("token", token);
        intent.putExtra("number", number);
        // Buying alone (type 1) is sent as order type 0; joining the group is sent as order type
        // 3.
        if (type == 1) {
            intent.putExtra("type", 0);
        } else {
            intent.putExtra("type", 3);
        }
        intent.putExtra("spec", spec);
        startActivity(intent);
    }

    /**
     * Parses the "spec" JSON array into goodsSpecList with fastjson; addAll appends to the list.
     * SelectBean.getList(data) supplies the purchasable spec combinations, and then the popup is
     * built.
     */
    private void getshuxing(String data) {
        if (!TextUtils.isEmpty(JsonData.getString(data, "spec"))) {
            goodsSpecList.addAll(JSONArray.parseArray(JsonData.getString(data, "spec"),
                    SpecItemBean.class));
        }
        goodsOptionsList = SelectBean.getList(data);
        initmakeOrderView();
    }

    /**
     * 团购详情的立即购买
     */
    public void bugnow(View v) {
        // Without a token it opens login with request code 100. Otherwise it marks the purchase as
        // buying alone and lets getData fetch the product before showing the popup.
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token == null || token.equals("")) {
            startActivityForResult(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class), 100);
            return;
        }
        type = 1;
        getData();
    }

    /**
     * 团购详情的参加团购
     */
    public void addgroup(View v) {
        // Marks the purchase as joining the group. The popup exists only after the detail reply
        // has run initmakeOrderView, so before that a tap does nothing past the login check.
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token == null || token.equals("")) {
            startActivityForResult(new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class), 100);
            return;
        }

        type = 2;
        if (makeOrderPopWindow != null) {
            Goods_name.setText(goodsname);
            Jiage.setText(marketprice);
            GlideApp.with(getApplicationContext()).load(AppConfig.Image_URL + thumbs).into(ICON);
            makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Parses the stock count as the quantity limit; with an empty total the limit keeps its
     * previous value.
     */
    private void initmakeOrderView() {
        if (total.length() > 0) {
            Maxnumber = Integer.parseInt(total);
        }
        // Inflated and wrapped in a full-screen focusable popup once per detail reply; addgroup
        // and getData only refresh a few fields and show it.
        makeOrderView = getLayoutInflater().inflate(R.layout.pop_goods_select_type, null);
        makeOrderPopWindow = new PopupWindow(makeOrderView,
                ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT,
                true);
        makeOrderPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSpecRecyclerView = (RecyclerView) makeOrderView.findViewById(R.id.recycler_view_spec);
        Status = (TextView) makeOrderView.findViewById(R.id.goods_select_status);
        Number = (TextView) makeOrderView.findViewById(R.id.number);
        Goods_name = (TextView) makeOrderView.findViewById(R.id.goods_name);
        Goods_name.setText(goodsname);
        Add = (ImageView) makeOrderView.findViewById(R.id.add);
        Sub = (ImageView) makeOrderView.findViewById(R.id.sub);
        ICON = (ImageView) makeOrderView.findViewById(R.id.icon);
        makeOrderView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeOrderPopWindow.dismiss();
            }
        });
        // Validates the spec choice, then passes the matching option's spec string to getbugnow
        // and closes the popup.
        makeOrderView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //做一些检查
                boolean isok = true;
                String spec = "";
                // Checks run only for goods with spec levels; without them spec stays "" and the
                // order goes straight through.
                if (goodsSpecList != null && !goodsSpecList.isEmpty()) {
                    if (goodsOptionsList != null && goodsOptionsList.isEmpty()) {
                        ToastShow.Show(getApplicationContext(), "该商品暂时没有库存");
                        isok = false;
                    }
                    // Each level must have a choice. With two levels and only the colour chosen,
                    // size 1 < 2 and the toast asks for the specs.
                    if (selectMap.size() < goodsSpecList.size()) {
                        ToastShow.Show(getApplicationContext(), "请先选择商品规格");
                        isok = false;
                    }
                    // Takes the first option whose specs string contains the id of every chosen
                    // item. contains is a substring test: chosen ids 12 and 30 match specs
                    // "12_30".
                    for (int i = 0; i < goodsOptionsList.size(); i++) {
                        SelectBean tempSelectBean = goodsOptionsList.get(i);
                        boolean check = true;
                        for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                            if (!tempSelectBean.getSpecs().contains(
                                    goodsSpecList.get(entry.getKey()).getSpec_item()
                                            .get(entry.getValue()).getId())) {
                                check = false;
                                break;
                            }
                        }
                        if (check) {
                            spec = tempSelectBean.getSpecs();
                            break;
                        }
                    }
                }
                // When any check fails the popup stays open so the user can correct the choice.
                if (isok) {
                    getbugnow(spec);
                    makeOrderPopWindow.dismiss();
                }

            }
        });
        Jiage = (TextView) makeOrderView.findViewById(R.id.goods_select_jiage);
        Kucun = (TextView) makeOrderView.findViewById(R.id.goods_select_stock);
        Kucun.setText("库存 " + total);
        Jiage.setText(marketprice);

        // Goods without spec levels hide the selection status and skip building the grid.
        if (goodsSpecList == null || goodsSpecList.isEmpty()) {
            Status.setVisibility(View.GONE);
        } else {
            // A 4-column grid: items of type 0 (level headers) span all 4 columns, and every other
            // item takes one cell.
            GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mSpecAdapter.getItem(position).getType() == 0 ? 4 : 1;
                }
            });
            mSpecAdapter = new GoodsSpecAdapter(this, goodsSpecList, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickSpecItem(position);
                }
            });
            mSpecRecyclerView.setLayoutManager(manager);
            mSpecRecyclerView.setAdapter(mSpecAdapter);
            // Marks the initial stock flags before anything is selected.
            checkStock();
        }
        // Raises the quantity up to the stock limit. With total "3" the taps give 2, then 3, and
        // stop there.
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number < Maxnumber) {
                    number++;
                }
                Number.setText(number + "");
            }
        });
        // Lowers the quantity but never below 1.
        Sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number > 1) {
                    number--;
                }
                Number.setText(number + "");
            }
        });
    }

    /**
     * Shows a small panel below the anchor view, moved up by 100 pixels. Share runs 200 ms after
     * the panel is dismissed.
     */
    private void initTool(View view) {

        View tooll = getLayoutInflater().inflate(R.layout.pop_select_top_panel, null);
        Window = new PopupWindow(tooll, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);

        Window.setBackgroundDrawable(new BitmapDrawable());
        Window.showAsDropDown(view, 0, -100);
        tooll.findViewById(R.id.pop_select_top_panel_share)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Window.dismiss();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                share();
                            }
                        }, 200);

                    }
                });
        tooll.findViewById(R.id.pop_select_top_panel_kefu)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // In Web.class the name resolves to the type com.miveza.main.Web, not to
                        // the WebView field of the same name.
                        intent.setClass(getApplicationContext(), Web.class);
                        intent.putExtra("type", "4");
                        startActivity(intent);
                        Window.dismiss();
                    }
                });
    }

    /**
     * The four list and detail requests; getPath and getParms map each one to its endpoint and
     * parameters.
     */
    enum GetType {
        GetDetail, GetPinLun, Favarite, GetTuan;
    }

    /**
     * Returns the endpoint path that getAllDate appends to the host; any other value would return
     * "".
     */
    private String getPath(GetType getType) {
        String name = "";
        switch (getType) {
            case GetDetail:
                name = "/api/Groups/getGroups";
                break;
            case GetTuan:
                name = "/api/Groups/getBuyData";
                break;
            case GetPinLun:
                name = "/api/Comments/getComments";
                break;
            case Favarite:
                name = "/api/Groups/getGroupsList";
                break;
        }
        return name;
    }

    /**
     * Refreshed from ShareUtils each time getParms runs.
     */
    String token;

    /**
     * Detail sends the goods as "id", and the participants and comments requests send it as
     * "goodsid". Comments and the other group list both ask for page 1.
     */
    private RequestParams getParms(GetType getType) {
        RequestParams params = new RequestParams();
        token = ShareUtils.getToken(getApplicationContext());
        switch (getType) {
            case GetDetail:
                params.put("id", goodsid);
                break;
            case GetTuan:
                params.put("goodsid", goodsid);
                break;
            case GetPinLun:
                params.put("goodsid", goodsid);
                params.put("page", String.valueOf(1));
                break;
            case Favarite:
                params.put("page", String.valueOf(1));
                break;
        }
        return params;
    }

    /**
     * Called only for replies whose code is 200; each case fills its own part of the page.
     */
    private void showresult(GetType getType, String result) {
        switch (getType) {
            case GetDetail:

                LogUtil.i(result);
                showGoodsMessage(result);
                break;
            case Favarite:
                showfavariteGoods(result);
                break;
            case GetPinLun:
                // Only the first comment is shown; the comment section is hidden when the list is
                // empty.
                PinglunData = CommentBean.getList(result);
                if (PinglunData.size() > 0) {
                    setPingLun(PinglunData.get(0));
                    findViewById(R.id.pinglun).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pinglun).setVisibility(View.GONE);
                }
                break;
            case GetTuan:
                LogUtil.i(result);
                // Clears earlier rows so a repeated reply does not add duplicate members.
                tuanlist.removeAllViews();
                tuandata = TuanyuanBean.getList(result);
                LogUtil.i(jioncount + "=jioncount    tuandata.size()=" + tuandata.size());
                // Computes the remaining slots from sales x and group size y. With y=3 and x=7,
                // temp is 1 and the text shows 2 remaining slots; x=6 gives temp 0 and the text
                // shows "waiting to open". When either value is 0, temp stays 0 and no modulo by
                // zero occurs.
                if (jioncount != null) {
                    String number = "0";
                    if (jioncount.length() > 0) {
                        number = jioncount;
                    }
                    int y = Integer.parseInt(number);
                    String number2 = "0";
                    // Sales comes from the detail reply, which has always been handled before this
                    // request was sent.
                    if (Sales.length() > 0) {
                        number2 = Sales;
                    }
                    int x = Integer.parseInt(number2);
                    int temp = 0;
                    if (x != 0 && y != 0) {
                        temp = x % y;
                    }

                    Goods_Name_type.setText(jioncount + "人成团/" + x + "人已参团");
                    if (temp == 0) {
                        tuangou_shengyu.setText("等待开团");
                    } else {
                        tuangou_shengyu.setText("等待成团，剩余" + (y - temp) + "个名额");
                    }
                }
                int size = tuandata.size();
                // Shows at most three members.
                size = size > 3 ? 3 : tuandata.size();
                for (int i = 0; i < size; i++) {
                    LogUtil.i(size + "    " + i + "    " + tuandata.size());
                    View view = inflater.inflate(R.layout.item_pingtuan, null);
                    ImageView iconString = (ImageView) view.findViewById(R.id.icon);
                    TextView isleader = (TextView) view.findViewById(R.id.tuanzhang);
                    // An empty avatar loads a local drawable. Otherwise backslashes in the URL are
                    // replaced with forward slashes before loading.
                    if (tuandata.get(i).getAvatar().length() == 0) {
                        GlideApp.with(getApplicationContext())
                                .load(R.drawable.test8)
                                .override(100, 100).into(iconString);
                    } else {
                        GlideApp.with(getApplicationContext())
                                .load(tuandata.get(i).getAvatar().replace("\\", "/"))
                                .override(100, 100).into(iconString);
                    }

                    if (i != 0) {
                        isleader.setVisibility(View.GONE);
                    } else {
                        isleader.setVisibility(View.GONE);
                    }
                    tuanlist.addView(view);
                }
                break;
        }
    }

    /**
     * Builds the parameters and the path for the request kind, then posts it. A reply with code
     * 200 goes to showresult; other codes and network failures are only logged, so that part of
     * the page stays as it was.
     */
    private void getAllDate(final GetType getType) {
        Log.d(TAG, "goods id is " + goodsid);
        try {
            RequestParams params = getParms(getType);
            String urll = getPath(getType);
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                client.post("https://appv2.shop.example" + urll, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(String.valueOf(getType));

                        if (JsonData.getCode(result) == 200) {
                            showresult(getType, result);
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
     * Adds up to four other group goods to LikeList. Each image is half the screen width minus 50
     * pixels: 1080 pixels gives 490. finalI fixes the index for each row's click, which opens a
     * new instance of this screen with that item's id and end time.
     */
    private void showfavariteGoods(String result) {
        pcateGoodsList = TuanBean.getList(result);
        int y = ScreenDetail.getScreenDetail(this).widthPixels / 2 - 50;
        int length = pcateGoodsList.size() > 4 ? 4 : pcateGoodsList.size();
        for (int i = 0; i < length; i++) {
            View view = inflater.inflate(R.layout.item_home_renqi_list, null);
            ImageView isleader = (ImageView) view.findViewById(R.id.goods_img);
            TextView name = (TextView) view.findViewById(R.id.market_price_TV);
            TextView jiage = (TextView) view.findViewById(R.id.shop_price_TV);

            GlideApp.with(getApplicationContext()).load(pcateGoodsList.get(i).getThumb()).override(y, y).into(isleader);
            name.setText(pcateGoodsList.get(i).getMarketprice());
            jiage.setText(pcateGoodsList.get(i).getProductprice());
            LikeList.addView(view);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), GroupBuyActivity.class);
                    TuanBean bean = pcateGoodsList.get(finalI);
                    intent.putExtra("goodsid", bean.getId());
                    intent.putExtra("endtime", bean.getTimeend());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Settings applied later override earlier ones: the layout algorithm ends as NARROW_COLUMNS,
     * not SINGLE_COLUMN. Links open inside this WebView because shouldOverrideUrlLoading loads
     * them itself and returns true.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWeb() {
        //打开页面时， 自适应屏幕
        WebSettings webSettings = Web.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持viewport
        webSettings.setUseWideViewPort(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);//显示或隐藏缩放控件
        Web.getSettings().setJavaScriptEnabled(true);
        Web.getSettings().setAllowFileAccess(false);
        Web.getSettings().setBuiltInZoomControls(true);
        Web.getSettings().setSupportZoom(true);
        Web.getSettings().setLoadWithOverviewMode(true);
        Web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Web.setWebChromeClient(new MyWebChromeClient());
        Web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                view.loadUrl(url);
                return true; // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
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

    /**
     * Turns cookies on, removes the session cookies, stores the static cookies value for the url,
     * then syncs the store.
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Every alert is confirmed at once so the page can go on, and an alert with that fixed text
     * closes the activity. Confirm dialogs are shown in the custom popup. Prompts are confirmed
     * without returning any value.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            if (message.equals("\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\u03f8")) {
                finish();
            }
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Returning true makes the page wait until a popup button calls cancel or confirm on
            // the result.
            showwebtoast(result, message);
            return true;
        }

        /**
         * 处理JavaScript Prompt事件
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }
    }

    /**
     * The JS confirm popup currently shown; its button handlers dismiss it through this field.
     */
    private PopupWindow window;

    /**
     * Builds a non-focusable popup 70% of the screen wide (1080 pixels gives 756) that outside
     * touches do not close. Each button dismisses it and answers the JsResult exactly once.
     */
    private void showwebtoast(JsResult result, String message) {

        view1 = getLayoutInflater().inflate(R.layout.show_dialog, null);
        int screenWidth = Utils.getScreenWidth(getApplicationContext());
        window = new PopupWindow(view1, (int) (screenWidth * 0.7),
                LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(false);
        TextView cancel = (TextView) view1.findViewById(R.id.cancel);
        TextView sure = (TextView) view1.findViewById(R.id.sure);
        TextView msg = (TextView) view1.findViewById(R.id.msg);
        msg.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                result.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                result.confirm();
            }
        });
        window.showAtLocation(Web, Gravity.CENTER, 0, 0);
    }

    /**
     * Cancelling the Timer ends the countdown ticks. The WebView is stopped, destroyed and its
     * field cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        Web.stopLoading();
        Web.destroy();
        Web = null;
    }

    /**
     * 立即购买
     */
    public void getData() {
        // Posts to the product endpoint with the goods id. On code 200 it refreshes the popup's
        // name, price and icon from the product data and shows the popup; other codes show the
        // server's message. The loading dialog is closed on success and on failure.
        try {
            RequestParams params = new RequestParams();
            params.put("id", goodsid);
            AsyncHttpClient client = new AsyncHttpClient();
            String url = "https://appv2.shop.example/api/Product/getProduct";
            try {
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载...");
                        LogUtil.i("开始加载数据");

                    }

                    @Override
                    public void onSuccess(String data) {
                        if (JsonData.getCode(data) == 200) {
                            if (makeOrderPopWindow != null) {
                                data = JsonData.getString(data, "data");
                                Goods_name.setText(JsonData.getString(data, "title"));
                                Jiage.setText(JsonData.getString(data, "marketprice"));
                                GlideApp.with(getApplicationContext()).load(AppConfig.Image_URL + JsonData.getString(data, "thumb")).into(ICON);
                                makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
                            }
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(data, "message"));
                        }
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }

    /**
     * Finds the first level whose item list contains the tapped bean and toggles that item while
     * clearing its siblings. selectMap gets level to index when the item becomes selected, or
     * loses the level when it is unselected. Tapping item 2 of level 1 gives {1:2}, and tapping it
     * again removes the entry. Stock is then recomputed off the main thread.
     */
    private void clickSpecItem(int position) {
        SpecItemBean bean = mSpecAdapter.getItem(position);
        Log.d(TAG, "clickSpecItem and type is " + bean.getType() + " and title is " + bean.getTitle());
        synchronized (selectMap) {
        for (int i = 0; i < goodsSpecList.size(); i++) {
            boolean apply = false;
            if (goodsSpecList.get(i).getSpec_item().contains(bean)) {
                apply = true;
            }
            if (!apply) {
                continue;
            }
            for (int j = 0; j < goodsSpecList.get(i).getSpec_item().size(); j++) {
                SpecItemBean bean1 = goodsSpecList.get(i).getSpec_item().get(j);
                if (bean1.getId().equals(bean.getId())) {
                    Log.d(TAG, "level is " + i + "and j is " + j);
                    // The new state is the opposite of the tapped bean's state; the sibling loop
                    // below forces every other item in the level to false.
                    bean1.setSelect(!bean.isSelect());
                    if (bean1.isSelect()) {
                        selectMap.put(i, j);
                    } else {
                        selectMap.remove(i);
                    }
                } else {
                    bean1.setSelect(false);
                }
            }
            // Only one level is changed per tap, so the search stops after the first level that
            // contains the bean.
            break;
        }
        }
        checkStock();
    }

    /**
     * Runs on a new thread and holds the selectMap lock while it sets each item's stocked flag,
     * then posts MSG_REFRESH_SPEC so the grid is redrawn on the main thread.
     */
    private void checkStock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "checkStock start " + System.currentTimeMillis());
                synchronized (selectMap) {
                // With nothing selected, an item counts as in stock when any option whose specs
                // contain its id has a stock other than 0.
                if (selectMap.isEmpty()) {
                    for (int k = 0; k < mSpecAdapter.getItemCount(); k++) {
                        SpecItemBean bean = mSpecAdapter.getItem(k);
                        if (bean.getType() != 0) {
                            boolean stock = true;
                            for (int m = 0; m < goodsOptionsList.size(); m++) {
                                SelectBean selectBean = goodsOptionsList.get(m);
                                if (selectBean.getSpecs().contains(bean.getId())) {
                                    // The stock is text from the server, parsed as a whole number;
                                    // any value other than 0 counts as available.
                                    if (Integer.valueOf(selectBean.getStock()) != 0) {
                                        stock = false;
                                        break;
                                    }
                                }
                            }
                            if (stock) {
                                bean.setStocked(false);
                            } else {
                                bean.setStocked(true);
                            }
                        }
                    }
                } else {
                    // With a selection, every item is first marked in stock; chosen items skip the
                    // checks below and keep that flag.
                    for (int k = 0; k < mSpecAdapter.getItemCount(); k++) {
                        SpecItemBean bean = mSpecAdapter.getItem(k);
                        if (bean.getType() != 0) {
                            bean.setStocked(true);
                        }
                    }
                    for (int i = 0; i < goodsSpecList.size(); i++) {
                        SpecItemBean specItemBean = goodsSpecList.get(i);
                        for (int j = 0; j < specItemBean.getSpec_item().size(); j++) {
                            SpecItemBean bean = specItemBean.getSpec_item().get(j);
                            boolean isContain = selectMap.keySet().contains(i);
                            if (isContain && selectMap.get(i) == j) {
                                continue;
                            }
                            // The item's level already has a choice, so it is checked as a
                            // replacement: it loses the flag only when no option that holds it
                            // together with the other levels' choices has stock.
                            if (isContain) {
                                // 同一级已有选中项时，只与其他级的选中项组合判断库存
                                boolean stock = true;
                                for (int k = 0; k < goodsOptionsList.size(); k++) {
                                    SelectBean selectBean = goodsOptionsList.get(k);
                                    if (selectBean.getSpecs().contains(bean.getId())) {
                                        boolean x = true;
                                        for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                                            if (entry.getKey() == i) {
                                                continue;
                                            }
                                            if (!selectBean.getSpecs().contains(
                                                    goodsSpecList.get(entry.getKey()).getSpec_item()
                                                            .get(entry.getValue()).getId())) {
                                                x = false;
                                                break;
                                            }
                                        }
                                        if (x) {
                                            if (Integer.valueOf(selectBean.getStock()) != 0) {
                                                stock = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (stock) {
                                    bean.setStocked(false);
                                }
                                continue;
                            }
                            // For a level with no choice yet, each option that holds the item and
                            // all current choices sets the flag, so the last such option in
                            // goodsOptionsList decides it.
                            for (int k = 0; k < goodsOptionsList.size(); k++) {
                                SelectBean selectBean = goodsOptionsList.get(k);
                                if (selectBean.getSpecs().contains(bean.getId())) {
                                    boolean x = true;
                                    for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                                        if (!selectBean.getSpecs().contains(
                                                goodsSpecList.get(entry.getKey()).getSpec_item()
                                                        .get(entry.getValue()).getId())) {
                                            x = false;
                                            break;
                                        }
                                    }
                                    if (x) {
                                        bean.setStocked(Integer.valueOf(selectBean.getStock()) != 0);
                                    }
                                }
                            }
                        }
                    }
                }
                }
                Log.d(TAG, "checkStock complete " + System.currentTimeMillis());
                // The adapter holds the same bean objects, so notifying it shows the new flags.
                mHandler.sendEmptyMessage(MSG_REFRESH_SPEC);
            }
        }).start();
    }

    private void showSelectResult() {

    }

    /**
     * Posts to the main thread to call onJsAndroid() in the loaded page.
     */
    final class DemoJavaScriptInterface {
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Web.loadUrl("javascript:onJsAndroid()");
                }

            });
        }
    }
}
