/*
 * Shows one product, passed in as a serialized GoodsBean extra, and lets the user choose a spec
 * and a quantity, then buy at once or add it to the cart. At startup several HTTP posts run in
 * parallel. The product response fills the gallery, the prices and the HTML body, requests
 * recommended items and then builds the purchase popup. Other responses fill the first comment,
 * the favorite state and a paged comment feed on the second pager page. Spec picks are kept in
 * selectMap and matched against the option combos in goodsOptionsList to set the shown price and
 * the stock marks.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.cytetor.utils.ImageBig;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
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
import com.miveza.entity.CommentBean1;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.SelectBean;
import com.miveza.entity.SpecItemBean;
import com.miveza.goods.adapter.GoodsSpecAdapter;
import com.miveza.goods.adapter.SuCaiAdapter;
import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.miveza.shop.ShopCartActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends BaseActivity {
    /**
     * ICON, Goods_name, Number, Add and Sub belong to the purchase popup. They are rebound every
     * time initMakeOrderView inflates a fresh popup view, so older references go stale after a
     * rebuild.
     */
    private ImageView ICON;
    private TextView Goods_name;
    private TextView Number;
    private ImageView Add;
    private ImageView Sub;
    /**
     * Spec levels parsed from the product's spec JSON. Each level lists its selectable items in
     * getSpec_item(). Indices into this list and into those item lists are the keys and values
     * stored in selectMap.
     */
    private ArrayList<SpecItemBean> goodsSpecList;


    private static final String TAG = "GoodsDetailActivity";
    private TextView textView, Shoucan_tv;
    private ProgressBar progressBar, footerProgressBar;
    private ImageView imageView, footerImageView, Send, PingluniCon, Shoucan_iv;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout xiangqing_LL, tuwen_LL;
    private View tuwen_v, xiangqing_v;
    private TextView tuwen_tv, xiangqing_tv;
    private LayoutInflater inflater;
    private ViewPager pager;
    /**
     * list holds the pager pages built by initview, which are the details page and the
     * comment-feed page, in that order.
     */
    private List<View> list, list2;
    /**
     * Gallery image URLs with the main thumbnail at index 0. It is null until the product response
     * arrives, and bugnow and addToShopCart(View) read index 0 for the popup icon.
     */
    private String[] imageUrl;
    private View makeOrderView;
    private TextView Goods_Name_TV, shop_price_TV, market_price_TV, Jiage, Kucun, Status, PingLunName, PingLunContent;
    private WebView Web;
    WebView web2;
    private ImageView Baoyou;
    private RecyclerView mSpecRecyclerView;
    private GoodsSpecAdapter mSpecAdapter;
    /**
     * Current spec selection. The key is a level index in goodsSpecList and the value is an item
     * index within that level. clickSpecItem keeps at most one entry per level, so a full
     * selection has exactly goodsSpecList.size() entries.
     */
    private HashMap<Integer, Integer> selectMap;
    /**
     * Purchasable option combos. Each SelectBean has a specs string that contains the ids of its
     * spec items, plus its own market price and stock. All matching below tests those ids with
     * String.contains.
     */
    private List<SelectBean> goodsOptionsList;
    /**
     * productprice is the product's marketprice field and is the default price shown before a full
     * spec pick. goodsimg and goodsname stay null until the product loads, which is what the share
     * and service handlers test.
     */
    private String productprice, goodsimg, goodsname, thumb;
    /**
     * number is the purchase quantity, which the popup buttons keep between 1 and Maxnumber.
     * Maxnumber is parsed from total by initMakeOrderView and stays 0 until then.
     */
    private int number = 1, Maxnumber = 0, shoucanType;
    private final int MSG_REFRESH_SPEC = 1;
    /**
     * Created on the main thread while the activity is constructed, so posted runnables and
     * messages run on the main looper. checkStock posts its pass here and then sends
     * MSG_REFRESH_SPEC, which queues the grid redraw behind the stock pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_SPEC:
                    // Redraws the spec grid so that changed stock flags and selection flags show.
                    mSpecAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private PagerGalleryView ad_GV;
    private LinearLayout oval_LL;
    /**
     * Favorite state. It is seeded from the shared-preferences key "isshoucan" so the button shows
     * something at once, then corrected by the server check and written back by showResult.
     */
    private boolean isshoucan = false;
    /**
     * Index of the visible pager page, where 0 is the details page and 1 is the comment feed. The
     * tab taps and the page-change listener both write it.
     */
    private int currentpage = 0;
    /**
     * Stock count string from the product response, and "" before it loads. An empty value or "0"
     * marks the product sold out, and a non-empty value becomes Maxnumber.
     */
    private String total = "";
    private String pcate = "";
    /**
     * SuCaiData backs the feed adapter. It is replaced when page1 is 1 and extended on later
     * pages. Chec holds the most recent page so that its size can be checked before it is
     * appended.
     */
    private List<CommentBean1> SuCaiData, Chec, SuCaiData1;
    private SuCaiAdapter adapter, adapter1;
    private TextView guangfang_tv, wode_tv;
    private RelativeLayout guangfang_LL, wode_LL;
    private View guangfang_v2, wode_v2;
    /**
     * Selected feed tab. A value of 1 requests comment type 1 (the guangfang tab) and 2 requests
     * type 0 (the wode tab). The refresh and load-more listeners read it to decide which type to
     * fetch.
     */
    int currentshow = 1;
    private ListView sucailist;
    private int screenwidth;
    private GoodsBean goods;
    /**
     * makeOrderPopWindow is rebuilt by initMakeOrderView. window is the JS confirm dialog. window2
     * is the share chooser and is set back to null whenever it is dismissed, so onTouchEvent can
     * tell whether it is open.
     */
    private PopupWindow makeOrderPopWindow, window, window2;
    PopupWindow Window;
    private LinearLayout LikeList;
    View view1, view2, nodata;
    /**
     * Set by onLoadMore while a load-more request is out. Both response handlers clear it and
     * reset the footer, and the failure handler also rolls page1 back.
     */
    boolean isloadmore = false;
    /**
     * Purchase mode chosen by the button that opened the popup: 1 for buy now and 2 for add to
     * cart. The popup's submit handler reads it.
     */
    private int type;
    /**
     * Given to every SuCaiAdapter created for page 1. Item clicks open a comment's images and
     * change events send a like.
     */
    OnAdapterItemChangeListener OnAdapterItemChangeListener =
            new OnAdapterItemChangeListener() {

                @Override
                public void adapterItemClickListener(int position, int Position) {

                    // A comment's images arrive as one underscore-joined string. Position is the
                    // index of the tapped image within that comment, so with "a.jpg_b.jpg" and
                    // Position 1 the viewer opens on b.jpg.
                    String[] boo = SuCaiData.get(position).getImages().split("_");
                    Intent intent = new Intent(getApplicationContext(), ImageBig.class);
                    intent.putExtra("index", Position);
                    intent.putExtra("imageUrl", boo);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }

                @Override
                public void adapterItemChangeListener(int position) {
                    // Sends a like for the comment at this adapter position.
                    dianzan(position);
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // goods must be read before initData and initView run, because initView fires requests
        // that all read goods.getId().
        goods = (GoodsBean) getIntent().getSerializableExtra("goods");
        // Creates selectMap and goodsSpecList before any request starts. showGoodsDetail clears
        // and fills goodsSpecList, and spec clicks write selectMap.
        initData();
        initView();
    }

    private void initData() {
        selectMap = new HashMap<>();
        goodsSpecList = new ArrayList<>();
    }

    /**
     * Opens the shopping cart screen. The clicked view is not used.
     */
    public void toguowuche(View view) {
        Intent intent = new Intent(getApplicationContext(), ShopCartActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the name, price, shipping-badge and recommendation views from the details page, which
     * showGoodsDetail and the recommendation response later fill.
     */
    private void initGoodsMessage(View v) {
        Goods_Name_TV = v.findViewById(R.id.Goods_Name_TV);
        shop_price_TV = v.findViewById(R.id.shop_price_TV);
        market_price_TV = v.findViewById(R.id.market_price_TV);
        Baoyou = v.findViewById(R.id.baoyou);
        LikeList = v.findViewById(R.id.LikeList);
    }

    private void initPinglun(View v) {
        PingLunName = v.findViewById(R.id.detail_pinglunname);
        PingLunContent = v.findViewById(R.id.detail_pingluncontent);
        PingluniCon = v.findViewById(R.id.detail_pingluicon);
        // Both comment entries on the details page open the full comment list for this product id.
        v.findViewById(R.id.detail_pinglunlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
                intent.putExtra("goodsid", goods.getId());
                startActivity(intent);
            }
        });
        v.findViewById(R.id.detail_pinglunlist1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GoodsCommentListActivity.class);
                intent.putExtra("goodsid", goods.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a single comment's nickname, text and avatar. getpinglun passes the first comment of
     * its response.
     */
    private void setPingLun(CommentBean bean) {
        PingLunName.setText(bean.getNickname());
        PingLunContent.setText(bean.getContent());
        GlideApp.with(getApplicationContext()).load(bean.getHeadimgurl()).into(PingluniCon);
    }

    /**
     * Also run again by onNewIntent for a new product. It rebuilds the pager pages and repeats all
     * startup requests for the new goods id.
     */
    private void initView() {
        inflater = getLayoutInflater();
        Shoucan_iv = (ImageView) findViewById(R.id.shoucan_iv);
        Shoucan_tv = (TextView) findViewById(R.id.shoucan_tv);
        // Shows the cached favorite state at once. shoucan(0) then asks the server and showResult
        // overwrites both the button and the cache.
        isshoucan = ShareUtils.getBoolean(getApplicationContext(), "isshoucan");
        if (isshoucan) {
            Shoucan_iv.setImageResource(R.drawable.shouccan_true);
            Shoucan_tv.setText("已收藏");
        } else {
            Shoucan_tv.setText("收藏");
            Shoucan_iv.setImageResource(R.drawable.shouccan_false);
        }
        // The pages must exist before the requests start, because every response writes into views
        // created here.
        initpage();
        getGoodsDetail();
        getpinglun();
        // Status 0 only checks the favorite state. shoucan returns without a request when no token
        // is stored.
        shoucan(0);
        // Loads page 1 of the type 1 feed, which matches the default currentshow of 1.
        getGoodsDetail(false, 1);
    }

    /**
     * Toggles the favorite. When favorited it sends status 2 (delete), otherwise status 1 (add).
     * The icon only changes after a 200 response, in showResult.
     */
    public void shoucan(View view) {
        if (isshoucan) {
            shoucan(2);
        } else {
            shoucan(1);
        }
    }

    /**
     * Shows a small focusable drop-down 100 px above the usual drop-down spot under the tapped
     * view. It offers share and customer-service entries, and each entry dismisses it.
     */
    private void initTool(View view) {
        View view2 = getLayoutInflater().inflate(R.layout.pop_select_top_panel, null);
        Window = new PopupWindow(view2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Window.setBackgroundDrawable(new BitmapDrawable());
        Window.showAsDropDown(view, 0, -100);
        view2.findViewById(R.id.pop_select_top_panel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Window.dismiss();
                share(view);
            }
        });
        view2.findViewById(R.id.pop_select_top_panel_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goodsimg is null until the product response arrives, so a tap before then only
                // closes the menu.
                if (goodsimg == null) {
                    Window.dismiss();
                    return;
                }
                // Stores the product name under "kefugoodsname" and sets a visitor track with
                // title, price, description and image on the static ChatActivity.track. The chat
                // login screen is then opened, with image-selection and message-target extras.
                ShareUtils.setMsg(getApplicationContext(), "kefugoodsname", goodsname);
                Intent intent = new Intent();
                intent.putExtra("img_selected", 3);
                intent.putExtra("message_to", 2);
                ChatActivity.track = ContentFactory.createVisitorTrack(null);
                ChatActivity.track.title(goodsname).price(productprice).desc(goodsname)
                        .imageUrl(goodsimg);
                intent.setClass(GoodsDetailActivity.this, com.easemob.helpdeskdemo.ui.LoginActivity.class);
                startActivity(intent);
                Window.dismiss();
            }
        });
    }

    @Override
    public void share(View view) {
        if (goodsimg == null) {
            // Window is only set once initTool has run, so it is null-checked before dismissing.
            if (Window != null) Window.dismiss();
            return;
        }
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token = " + token);
        if (token != null && !token.equals("")) {
            ShareUtils.setMsg(getApplicationContext(), "kefugoodsname", goodsname);
            Intent intent = new Intent();
            intent.putExtra("img_selected", 3);
            intent.putExtra("message_to", 2);
            ChatActivity.track = ContentFactory.createVisitorTrack(null);
            ChatActivity.track.title(goodsname).price(productprice).desc(goodsname)
                    .imageUrl(goodsimg);
            intent.setClass(GoodsDetailActivity.this, com.easemob.helpdeskdemo.ui.LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    public void mune(View view) {
        // Opens the share chooser.
        selectsharetype();
    }

    private void selectsharetype() {
        // Starts caching the thumbnail to the app image folder in the background. The chooser
        // opens without waiting for the image.
        down(AppConfig.Image_URL + thumb);
        view2 = getLayoutInflater().inflate(R.layout.layou_share_select, null);
        // A full-screen focusable popup. Taps on its root view dismiss it, so a tap anywhere
        // outside the two buttons closes it.
        window2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window2.setOutsideTouchable(true);
        window2.setBackgroundDrawable(null);
        window2.showAtLocation(Goods_Name_TV, Gravity.BOTTOM, 0, 0);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window2.dismiss();
                // Dropping the reference lets onTouchEvent and any later calls see that no chooser
                // is open.
                window2 = null;
            }
        });
        view2.findViewById(R.id.noaml).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window2.dismiss();
                window2 = null;
                Share share = new Share(GoodsDetailActivity.this, null);
                // Normal share of this product. It passes the "appsharegoodsdetail" key, the goods
                // id as a string, the name and the full thumbnail URL.
                share.intview2(Goods_Name_TV, "appsharegoodsdetail", String.valueOf(goods.getId()), goodsname, AppConfig.Image_URL + thumb);
            }
        });
        view2.findViewById(R.id.code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window2.dismiss();
                window2 = null;
                showShareCode();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity while the chooser is showing closes it before normal
        // handling continues.
        if (window2 != null && window2.isShowing()) {
            window2.dismiss();
            window2 = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the share-code screen with the name, price, goods id, type 0 and the full thumbnail
     * URL. The image extra goes under the key "iamge", spelled as it stands.
     */
    private void showShareCode() {
        Log.d(TAG, "goods id is " + goods.getId());
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ShareCodeActivity.class);
        intent.putExtra("name", goodsname);
        intent.putExtra("price", productprice);
        intent.putExtra("shareid", String.valueOf(goods.getId()));
        intent.putExtra("type", 0);
        intent.putExtra("iamge", AppConfig.Image_URL + thumb);
        startActivity(intent);
    }

    /**
     * Binds the two tab bars and the pager. Tapping a tab moves the pager, and the page-change
     * listener then stores the page and recolours the tabs through showPage.
     */
    private void initpage() {
        xiangqing_LL = (LinearLayout) findViewById(R.id.xiangqing_LL);
        tuwen_LL = (LinearLayout) findViewById(R.id.tuwen_LL);
        tuwen_v = (View) findViewById(R.id.tuwen_v);
        xiangqing_v = (View) findViewById(R.id.xiangqing_v);
        tuwen_tv = (TextView) findViewById(R.id.tuwen_tv);
        xiangqing_tv = (TextView) findViewById(R.id.xiangqing_tv);
        pager = (ViewPager) findViewById(R.id.pager);
        xiangqing_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentpage = 0;
                pager.setCurrentItem(currentpage);
                System.out.println(currentpage);
            }
        });
        tuwen_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentpage = 1;
                pager.setCurrentItem(currentpage);
            }
        });
        // initview fills list, so it must run before the adapter is created from that list.
        initview();
        final PagerViewAdapter adapter = new PagerViewAdapter(getApplicationContext(), list);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentpage = i;
                // Recolours the tab labels for the page that was swiped or tapped to.
                showPage(currentpage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Glide decodes the URL into a bitmap, then writes it as a quality-100 JPEG named after the
     * URL's last path segment inside AppApplication.ImagePath. For example ".../img/abc.jpg" is
     * written as ImagePath + "abc.jpg". Any error is printed and ignored, and try-with-resources
     * closes the stream.
     */
    private void down(final String url) {
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                try {
                    String[] urls = url.split("/");
                    String name = urls[urls.length - 1];
                    String imgUrl = AppApplication.ImagePath + name;
                    File f = new File(imgUrl);
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Page 0 highlights the details label and greys the comments label. Any other page does the
     * reverse.
     */
    private void showPage(int i) {
        if (i == 0) {
            tuwen_tv.setTextColor(getResources().getColor(R.color.gray3));
            xiangqing_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
            tuwen_v.setVisibility(View.GONE);
            xiangqing_v.setVisibility(View.GONE);
        } else {
            tuwen_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
            xiangqing_tv.setTextColor(getResources().getColor(R.color.gray3));
            xiangqing_v.setVisibility(View.GONE);
            tuwen_v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two pager pages and binds their views through the init helpers. v3 is never added
     * as a page and is inflated only to obtain the Web view.
     */
    private List<View> initview() {
        list = new ArrayList<>();
        View v1 = inflater.inflate(R.layout.activity_goods_detail_msg, null);
        list.add(v1);
        web2 = v1.findViewById(R.id.web2);
        View v2 = inflater.inflate(R.layout.goodsdetail_sucai, null);
        list.add(v2);
        View v3 = inflater.inflate(R.layout.activity_goods_detail_image, null);
        initGalleryPage(v1);
        initGoodsMessage(v1);
        initsucai(v2);
        initPinglun(v1);
        Web = v3.findViewById(R.id.web);
        // Posting defers initWeb until the main looper is next free, which is after onCreate
        // returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initWeb();
            }
        });
        return list;
    }

    /**
     * Sizes the gallery to a square as wide as the screen. It starts with two placeholder
     * drawables on a 10000 ms interval, and showGoodsDetail later restarts it with the real URLs.
     */
    private void initGalleryPage(View v1) {
        screenwidth = ScreenDetail.getScreenDetail(this).widthPixels;
        ad_GV = (PagerGalleryView) v1.findViewById(R.id.ad_GV);
        oval_LL = (LinearLayout) v1.findViewById(R.id.oval_LL);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
        params.width = params.height = screenwidth;
        ad_GV.start(GoodsDetailActivity.this, null, new int[]{R.drawable.xieyi_bg_f, R.drawable.xieyi_bg_f}, 10000, oval_LL, R.drawable.page_indicator_focused, R.drawable.page_indicator_unfocused);
    }

    /**
     * HTML body of the product, taken from data.content. It is loaded into both WebViews.
     */
    private String DATA;

    /**
     * Parses the product response's data object into fields and views. It then builds the gallery,
     * the spec and option lists and the purchase popup, and loads the HTML body.
     */
    private void showGoodsDetail(String result) {
        LogUtil.i("showGoodsDetail");
        String data = JsonData.getString(result, "data");
        DATA = JsonData.getString(data, "content");
        total = JsonData.getString(data, "total");
        pcate = JsonData.getString(data, "pcate");
        // Requests recommendations as soon as the category is known, before the remaining fields
        // are parsed.
        getRecommendProductList(false);
        goodsname = JsonData.getString(data, "title");
        Goods_Name_TV.setText(goodsname);
        productprice = JsonData.getString(data, "marketprice");
        // Both price labels show the marketprice field with a currency sign.
        shop_price_TV.setText("￥" + productprice);
        market_price_TV.setText("￥" + JsonData.getString(data, "marketprice"));
        String imageUrl_day = JsonData.getString(data, "thumb_url");
        thumb = JsonData.getString(data, "thumb");
        goodsimg = AppConfig.Image_URL + thumb;
        // Appends the marker text to the name when stock is empty or "0".
        if (total.length() == 0 || total.equals("0")) {
            Goods_Name_TV.append("（已抢完）");
        }
        // thumb_url is a comma list. Any string of 5 characters or fewer counts as none. For
        // "a.jpg,b.jpg" the result is [base+thumb, base+a.jpg, base+b.jpg], so the main thumbnail
        // always comes first.
        if (imageUrl_day.length() > 5) {
            String[] urls = imageUrl_day.split(",");
            imageUrl = new String[urls.length + 1];
            imageUrl[0] = goodsimg;
            for (int i = 0; i < urls.length; i++) {
                imageUrl[i + 1] = AppConfig.Image_URL + urls[i];
            }
        } else {
            imageUrl = new String[1];
            imageUrl[0] = AppConfig.Image_URL + JsonData.getString(data, "thumb");
        }
        // Restarts the gallery on a 5000 ms interval. The last argument is true when total is
        // empty or parses to 0, and the length test keeps parseInt off an empty string.
        ad_GV.startWithIsSoldOut(getApplicationContext(), imageUrl, new
                int[]{R.drawable.test1}, 5000, oval_LL, R.drawable.page_indicator_focused,
                R.drawable.page_indicator_unfocused, total.length() == 0 || Integer.parseInt(total) == 0);
        // The spec list is replaced only when the response carries a spec value. Otherwise it
        // keeps its earlier contents, which are empty on the first load.
        if (!TextUtils.isEmpty(JsonData.getString(data, "spec"))) {
            goodsSpecList.clear();
            goodsSpecList.addAll(JSONArray.parseArray(JsonData.getString(data, "spec"), SpecItemBean.class));
        }
        // initMakeOrderView reads total, goodsSpecList and goodsOptionsList, so it runs only after
        // all three are set.
        goodsOptionsList = SelectBean.getList(data);
        initMakeOrderView();
        // A style rule makes images fit the view width. The same HTML goes to both WebViews with a
        // null base URL.
        Web.loadDataWithBaseURL(null, "<style>img{width:100%;}</style>" + DATA, "text/html", "utf-8", null);
        web2.loadDataWithBaseURL(null, "<style>img{width:100%;}</style>" + DATA, "text/html", "utf-8", null);
        // Opens the image viewer at the tapped gallery index with the full URL array.
        ad_GV.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                Log.d(TAG, "curIndex is " + curIndex);
                if (imageUrl != null && imageUrl.length > 0) {
                    Intent intent1 = new Intent(getApplicationContext(), ImageBig.class);
                    intent1.putExtra("index", curIndex);
                    intent1.putExtra("imageUrl", imageUrl);
                    intent1.putExtra("type", 0);
                    startActivity(intent1);
                }
            }
        });
    }

    /**
     * Posts the category with empty sales and price filters for page 1. On 200 it adds one item
     * view per product to LikeList, up to four: seven results show 4 and two show 2. showDialog
     * decides whether the loading dialog is shown.
     */
    private void getRecommendProductList(boolean showDialog) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("pcate", pcate);
            requestParams.put("sales", "");
            requestParams.put("marketprice", "");
            requestParams.put("page", String.valueOf(1));
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://appv2.shop.example/api/Product/getProductList", requestParams, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                if (showDialog) {
                                    showRequestDialog("加载数据...");
                                }
                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d(result);
                                if (JsonData.getCode(result) == 200) {
                                    //加载推荐的数据
                                    pcateGoodsList = GoodsBean.getList(result);
                                    int length = pcateGoodsList.size() > 4 ? 4 : pcateGoodsList.size();
                                    for (int i = 0; i < length; i++) {
                                        View view = inflater.inflate(R.layout.item_home_renqi_list, null);
                                        ImageView goods_img = view.findViewById(R.id.goods_img);
                                        TextView old_price = view.findViewById(R.id.market_price_TV);
                                        TextView price = view.findViewById(R.id.shop_price_TV);
                                        GlideApp.with(getApplicationContext()).load(pcateGoodsList.get(i).getThumb()).override(350, 350).into(goods_img);
                                        old_price.setText(pcateGoodsList.get(i).getMarketprice());
                                        price.setText(pcateGoodsList.get(i).getProductprice());
                                        LikeList.addView(view);
                                        // A final copy of the loop index is needed so the click
                                        // listener captures this item's position.
                                        final int position = i;
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Opens a product detail screen for the tapped
                                                // recommendation by passing its GoodsBean under the
                                                // same "goods" key that onCreate and onNewIntent
                                                // read.
                                                Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
                                                GoodsBean bean = pcateGoodsList.get(position);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("goods", bean);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                // Closes the dialog for every completed response, whether or not
                                // it returned 200.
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
     * Recommended products from the last category response. The item click listeners index into
     * it.
     */
    List<GoodsBean> pcateGoodsList;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goods = (GoodsBean) intent.getSerializableExtra("goods");
        initView();
    }

    /**
     * Posts the goods id to the product endpoint behind a loading dialog. A 200 response is handed
     * to showGoodsDetail, and any other code shows the server's message.
     */
    public void getGoodsDetail() {
        Log.d(TAG, "getGoodsDetail and goods id is " + goods.getId());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", String.valueOf(goods.getId()));
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://appv2.shop.example/api/Product/getProduct", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "onSuccess and result is " + result);
                        if (JsonData.getCode(result) == 200) {
                            showGoodsDetail(result);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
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
     * Posts goods id, token, quantity and the matched spec string. On 200 it rebuilds the popup
     * through initMakeOrderView, which resets the quantity to 1.
     */
    public void addToShopCart(String specsValue) {
        String token = ShareUtils.getToken(getApplicationContext());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("goodsid", String.valueOf(goods.getId()));
            requestParams.put("token", token);
            requestParams.put("number", String.valueOf(number));
            requestParams.put("spec", specsValue);
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example/api/Cart/addCart", requestParams, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                showRequestDialog("正在加载...");
                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (JsonData.getCode(result) == 200) {
                                    ToastShow.showSuccess(getApplicationContext(), "添加购物车成功");
                                    initMakeOrderView();
                                } else {
                                    ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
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
     * type follows the shoucan status. For 0, a message containing "未收藏" means not favorited and
     * anything else means favorited. Status 1 sets favorited and status 2 clears it. Every case
     * writes the result back to the "isshoucan" preference.
     */
    private void showResult(String result, int type) {
        switch (type) {
            case 0:
                if (JsonData.getString(result, "message").contains("未收藏")) {
                    isshoucan = false;
                    Shoucan_iv.setImageResource(R.drawable.shouccan_false);
                    Shoucan_tv.setText("收藏");
                } else {
                    Shoucan_iv.setImageResource(R.drawable.shouccan_true);
                    Shoucan_tv.setText("已收藏");
                    isshoucan = true;
                }
                break;
            case 1:
                isshoucan = true;
                ToastShow.showSuccess(getApplicationContext(), "已收藏");
                Shoucan_iv.setImageResource(R.drawable.shouccan_true);
                Shoucan_tv.setText("已收藏");
                break;
            case 2:
                isshoucan = false;
                ToastShow.Show(getApplicationContext(), "已取消收藏");
                Shoucan_iv.setImageResource(R.drawable.shouccan_false);
                Shoucan_tv.setText("收藏");
                break;
        }
        ShareUtils.setBoolean(getApplicationContext(), "isshoucan", isshoucan);
    }

    /**
     * The footer starts with the arrow showing and the spinner hidden. onLoadMore swaps them, and
     * the feed response handlers swap them back.
     */
    private View createFooterView() {
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) view.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) view.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("上拉加载更多...");
        return view;
    }

    /**
     * The header starts with the arrow showing and the spinner hidden. onRefresh swaps them.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_view);
        textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText("下拉刷新");
        imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        return view;
    }

    private TextView footerTextView;

    /**
     * Wires the comment feed's pull and push gestures. Pull resets page1 to 1 and push advances
     * it, and both refetch the type chosen by currentshow.
     */
    private void initrefreshView(View view) {
        swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.sucairefresh);
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                page1 = 1;
                if (currentshow == 1) {
                    getGoodsDetail(false, 1);
                } else {
                    getGoodsDetail(false, 0);
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // Once the pull passes the release point, the header text changes and the arrow
                // turns 180 degrees. It turns back if the user pulls back.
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
                // Advancing page1 before the request means the failure handler, and an empty page
                // in the success handler, must each roll it back.
                page1++;
                isloadmore = true;
                if (currentshow == 1) {
                    getGoodsDetail(false, 1);
                } else {
                    getGoodsDetail(false, 0);
                }
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                // The footer arrow rests at 180 degrees and turns to 0 once a release would
                // trigger a load.
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    /**
     * Binds the feed list, the refresh layout, the two tabs, the empty-state view and the send
     * button. The send button opens the comment composer with this goods id.
     */
    private void initsucai(View v2) {
        sucailist = v2.findViewById(R.id.list);
        initrefreshView(v2);
        guangfang_LL = (RelativeLayout) v2.findViewById(R.id.guanfang_LL);
        guangfang_tv = (TextView) v2.findViewById(R.id.guanfang_tv);
        guangfang_v2 = v2.findViewById(R.id.guanfang_v);
        nodata = v2.findViewById(R.id.rl_no_data);
        wode_LL = (RelativeLayout) v2.findViewById(R.id.wode_LL);
        wode_tv = (TextView) v2.findViewById(R.id.wode_tv);
        wode_v2 = v2.findViewById(R.id.wode_v);
        Send = v2.findViewById(R.id.send);
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddMyCommentActivity.class);
                intent.putExtra("goodsid", goods.getId());
                startActivity(intent);
            }
        });
        guangfang_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when switching from the other tab. It resets paging, restyles both
                // tabs and fetches page 1 of type 1.
                if (currentshow == 2) {
                    page1 = 1;
                    currentshow = 1;
                    guangfang_tv.setTextColor(getResources().getColor(R.color.white));
                    wode_tv.setTextColor(getResources().getColor(R.color.gray3));
                    guangfang_v2.setVisibility(View.VISIBLE);
                    wode_v2.setVisibility(View.GONE);
                    getGoodsDetail(false, 1);
                }
            }
        });
        wode_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restyles the tabs on every tap, but resets paging and fetches page 1 of type 0
                // only when switching from the first tab.
                guangfang_tv.setTextColor(getResources().getColor(R.color.gray3));
                wode_tv.setTextColor(getResources().getColor(R.color.white));
                guangfang_v2.setVisibility(View.GONE);
                wode_v2.setVisibility(View.VISIBLE);
                if (currentshow == 1) {
                    page1 = 1;
                    currentshow = 2;
                    getGoodsDetail(false, 0);
                }
            }
        });
    }


    /**
     * page1 is the feed page sent with each comment request. It is reset to 1 on refresh and on
     * tab switches.
     */
    private int page1 = 1, page2 = 1;

    /**
     * Fetches one page of the comment feed for this goods id and comment type. It shares page1,
     * SuCaiData, adapter, isloadmore and the refresh layout with the gesture listeners and tab
     * handlers above.
     */
    public void getGoodsDetail(final boolean isFindType, final int type) {
        try {
            String token = ShareUtils.getToken(getApplicationContext());
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", token);
            requestParams.put("type", String.valueOf(type));
            requestParams.put("goodsid", String.valueOf(goods.getId()));
            if (type == 0) {
                requestParams.put("page", String.valueOf(page1));
            } else {
                requestParams.put("page", String.valueOf(page1));
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example/api/Comments/goodsComments", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        // Any completed response first ends a running pull-refresh or load-more,
                        // so the layout never stays in its busy state.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                        }
                        if (isloadmore) {
                            isloadmore = false;
                            footerImageView.setVisibility(View.VISIBLE);
                            footerProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setLoadMore(false);
                        }
                        if (JsonData.getCode(result) == 200) {
                            // A 200 body shorter than 20 characters is treated as carrying no
                            // list. The method returns before the list or the empty-state view is
                            // touched.
                            if (result.length() < 20) {
                                return;
                            }
                            // Page 1 replaces the list and installs a new adapter, which also
                            // resets the scroll position. Later pages append to the existing list.
                            if (page1 == 1) {
                                SuCaiData = CommentBean1.getList(result);
                                adapter = new SuCaiAdapter(getApplicationContext(), SuCaiData, R.layout
                                        .item_sucai_list);
                                adapter.setOnAdapterItemChangeListener(OnAdapterItemChangeListener);
                                sucailist.setAdapter(adapter);
                            } else {
                                Chec = CommentBean1.getList(result);
                                if (Chec.size() > 0) {
                                    SuCaiData.addAll(CommentBean1.getList(result));
                                    adapter.notifyDataSetChanged();
                                    isLoading = true;
                                } else {
                                    // An empty later page moves page1 back. For example, if page 3
                                    // comes back empty, page1 returns to 2, so the next push asks
                                    // for page 3 again.
                                    page1--;
                                }
                            }
                            // Shows the empty-state view when no feed items are held.
                            if (SuCaiData == null || SuCaiData.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.GONE);
                            }
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                        }
                        if (isloadmore) {
                            isloadmore = false;
                            // A failed load-more rolls page1 back so the same page is requested on
                            // the next push.
                            page1--;
                            footerImageView.setVisibility(View.VISIBLE);
                            footerProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setLoadMore(false);
                        }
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

    private boolean isLoading;
    /**
     * Like count of the comment being liked, captured before the request and incremented on
     * success.
     */
    int nowzan = 0;

    /**
     * Posts the comment id with the token. The current like count is parsed first, so a
     * non-numeric count throws and is caught by the outer handler before any request is sent. On
     * 200 a count of "5" becomes "6" and the list redraws.
     */
    public void dianzan(final int position) {
        try {
            String token = ShareUtils.getToken(getApplicationContext());
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", token);
            requestParams.put("id", SuCaiData.get(position).getId());
            nowzan = Integer.parseInt(SuCaiData.get(position).getFabulous_number());
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example/api/Comments/setFabulous", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        if (JsonData.getCode(result) == 200) {
                            nowzan++;
                            SuCaiData.get(position).setFabulous_number(String.valueOf(nowzan));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                        }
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
     * Status 0 checks, 1 adds and 2 deletes the favorite for this goods id on the favorite
     * endpoints of the API host. With an empty token nothing is sent. A 200 response is passed to
     * showResult along with the same status.
     */
    public void shoucan(final int status) {
        String token = ShareUtils.getToken(getApplicationContext());
        if (token.length() == 0) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        String url = "";
        switch (status) {
            case 0:
                requestParams.put("goodsid", String.valueOf(goods.getId()));
                url = "/api/favorite/checkFavorite";
                break;
            case 1:
                requestParams.put("goodsid", String.valueOf(goods.getId()));
                url = "/api/favorite/addFavorite";
                break;
            case 2:
                requestParams.put("goodsid", String.valueOf(goods.getId()));
                url = "/api/favorite/deleteFavorite";
                break;
        }
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            final String finalUrl = url;
            client.post("https://appv2.shop.example" + finalUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.i("开始加载数据");
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    if (JsonData.getCode(result) == 200) {
                        showResult(result, status);
                    } else {
                        // A login-required reply clears the stored user and token. Later calls
                        // then see an empty token, so shoucan stops sending and the purchase
                        // buttons open the login screen.
                        if (result.contains("请先登录")) {
                            ShareUtils.setUser(getApplicationContext(), "", "");
                            ShareUtils.setToken(getApplicationContext(), "");
                        }
                        ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                    }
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
    }


    List<CommentBean> PinglunData;

    /**
     * Fetches page 1 of the comments. The pinglun block shows the first one, or is hidden when the
     * list is empty.
     */
    public void getpinglun() {
        String token = ShareUtils.getToken(getApplicationContext());
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("goodsid", String.valueOf(goods.getId()));
            requestParams.put("token", token);
            requestParams.put("page", String.valueOf(1));
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example/api/Comments/getComments", requestParams, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        if (JsonData.getCode(result) == 200)
                        {
                            PinglunData = CommentBean.getList(result);
                            if (PinglunData.size() > 0) {
                                setPingLun(PinglunData.get(0));
                                findViewById(R.id.pinglun).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.pinglun).setVisibility(View.GONE);
                            }
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result,
                                    "message"));
                        }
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
     * Called from the popup's submit handler. With a token and a positive quantity it opens the
     * order screen with goods id, quantity, type 0 and the matched spec string. Without a token it
     * opens the login screen, without a request code.
     */
    public void buyNow(String specsValue) {
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token != null && !token.equals("")) {
            if (number <= 0) {
                ToastShow.Show(getApplicationContext(), "请选择购买数量");
            } else {
                Intent intent = new Intent(this, MakeOrderFromDetailActivity.class);
                intent.putExtra("goodsid", String.valueOf(goods.getId()));
                intent.putExtra("number", number);
                intent.putExtra("type", 0);
                intent.putExtra("spec", specsValue);
                startActivity(intent);
            }
        } else {
            // 进入登陆页面
            Intent intent = new Intent(this, com.miveza.main.LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sets purchase mode 1 and shows the popup after refreshing its name and icon.
     * makeOrderPopWindow is null until the product loads, so an early tap does nothing. Without a
     * token it opens login with request code 100.
     */
    public void bugnow(View view) {
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token != null && !token.equals("")) {
            type = 1;
            if (makeOrderPopWindow != null) {
                Goods_name.setText(goodsname);
                GlideApp.with(getApplicationContext()).load(imageUrl[0]).into(ICON);
                makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
            }
        } else {
            // 进入登陆页面
            Intent intent = new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Same flow as bugnow, but with purchase mode 2, so the popup's submit handler adds to the
     * cart instead of buying.
     */
    public void addToShopCart(View view) {
        String token = ShareUtils.getToken(getApplicationContext());
        LogUtil.i("token=" + token);
        if (token != null && !token.equals("")) {
            type = 2;
            if (makeOrderPopWindow != null) {
                Goods_name.setText(goodsname);
                GlideApp.with(getApplicationContext()).load(imageUrl[0]).into(ICON);
                makeOrderPopWindow.showAtLocation(Goods_Name_TV, Gravity.CENTER, 0, 0);
            }
        } else {
            // 进入登陆页面
            Intent intent = new Intent(getApplicationContext(), com.miveza.main.LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Rebuilds the purchase popup from scratch with the current product fields. Maxnumber is
     * updated only when total is non-empty, and the quantity always restarts at 1.
     */
    private void initMakeOrderView() {
        if (total.length() > 0) {
            Maxnumber = Integer.parseInt(total);
        }
        number = 1;
        makeOrderView = getLayoutInflater().inflate(R.layout.pop_goods_select_type, null);
        // A full-size focusable popup. It is shown centered over the page by the purchase buttons
        // and dismissed by cancel or by a successful submit.
        makeOrderPopWindow = new PopupWindow(makeOrderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        makeOrderPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSpecRecyclerView = (RecyclerView) makeOrderView.findViewById(R.id.recycler_view_spec);
        Status = (TextView) makeOrderView.findViewById(R.id.goods_select_status);
        Number = (TextView) makeOrderView.findViewById(R.id.number);
        Add = (ImageView) makeOrderView.findViewById(R.id.add);
        Sub = (ImageView) makeOrderView.findViewById(R.id.sub);
        ICON = (ImageView) makeOrderView.findViewById(butterknife.R.id.icon);
        Goods_name = (TextView) makeOrderView.findViewById(R.id.goods_name);
        Goods_name.setText(goodsname);
        makeOrderView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeOrderPopWindow.dismiss();
            }
        });
        makeOrderView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag blocks the purchase when the product has specs but no options, or when
                // fewer levels are picked than exist. The toast states which of the two applies.
                boolean flag = true;
                String specsValue = "";
                if (goodsSpecList != null && !goodsSpecList.isEmpty()) {
                    if (goodsOptionsList != null && goodsOptionsList.isEmpty()) {
                        ToastShow.Show(getApplicationContext(), "该商品暂时没有库存");
                        flag = false;
                    }
                    if (selectMap.size() < goodsSpecList.size()) {
                        ToastShow.Show(getApplicationContext(), "请先选择商品规格");
                        flag = false;
                    }
                    // Finds the first option whose specs string contains the id of every picked
                    // item. With picks whose ids are "12" and "30", an option whose specs contain
                    // both becomes specsValue. When no option matches, specsValue stays "".
                    for (int i = 0; i < goodsOptionsList.size(); i++) {
                        SelectBean bean = goodsOptionsList.get(i);
                        boolean isRight = true;
                        for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                            String specId = goodsSpecList.get(entry.getKey()).getSpec_item().get(entry.getValue()).getId();
                            if (!bean.getSpecs().contains(specId)) {
                                isRight = false;
                                break;
                            }
                        }
                        if (isRight) {
                            specsValue = bean.getSpecs();
                            break;
                        }
                    }
                }
                // The popup closes only when the checks passed. Mode 1 goes to buyNow and any
                // other mode goes to addToShopCart.
                if (flag) {
                    if (type == 1) {
                        buyNow(specsValue);
                    } else {
                        addToShopCart(specsValue);
                    }
                    makeOrderPopWindow.dismiss();
                }
            }
        });
        Jiage = (TextView) makeOrderView.findViewById(R.id.goods_select_jiage);
        Kucun = (TextView) makeOrderView.findViewById(R.id.goods_select_stock);
        // Shows the product-level stock and default price. clickSpecItem changes the price once
        // every level is picked.
        Kucun.setText("库存 " + total);
        System.out.println(goods.getMarketprice());
        Jiage.setText(productprice);
//        手动过滤的话，剩下的就是全部没有选中spec item 价格就取默认价格，库存就取spu库存
        if (goodsSpecList == null || goodsSpecList.isEmpty()) {
            Status.setVisibility(View.GONE);
        } else {
            // Four spans per row. Items whose type is 0 take the whole row and every other item
            // takes one cell, so up to four selectable items share a row.
            GridLayoutManager manager = new GridLayoutManager(GoodsDetailActivity.this, 4, GridLayoutManager.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mSpecAdapter.getItem(position).getType() == 0 ? 4 : 1;
                }
            });
            mSpecAdapter = new GoodsSpecAdapter(GoodsDetailActivity.this, goodsSpecList, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickSpecItem(position);
                }
            });
            mSpecRecyclerView.setLayoutManager(manager);
            mSpecRecyclerView.setAdapter(mSpecAdapter);
            // Sets the initial stock marks on the fresh grid, using the current selection.
            checkStock();
        }
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is capped at Maxnumber. With a stock of 3, a tap at 3 leaves 3, and
                // with Maxnumber 0 the quantity stays at 1.
                if (number < Maxnumber) {
                    number += 1;
                }
                Number.setText("" + number);
            }
        });
        Sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1.
                if (number > 1) {
                    number -= 1;
                }
                Number.setText("" + number);
            }
        });
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWeb() {
        WebSettings settings = web2.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置支持javascript调用
        settings.setJavaScriptEnabled(true);
        // 设置默认自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置以其宽度显示
        settings.setUseWideViewPort(true);
        // 设置布局类型（单列显示）
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否显示缩放调控组件
        settings.setDisplayZoomControls(false);
        // 设置是否支持javascript
        settings.setJavaScriptEnabled(true);
        // 设置是否允许文件访问
        settings.setAllowFileAccess(true);
        // 设置是否显示内置缩放支持
        settings.setBuiltInZoomControls(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置是否加载概述模式
        settings.setLoadWithOverviewMode(true);
        // 设置列布局类型
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // JS dialogs go to MyWebChromeClient. Returning true after loadUrl makes every link open
        // inside web2 instead of in another app.
        web2.setWebChromeClient(new MyWebChromeClient());
        web2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

    /**
     * Handles JS dialogs from web2. Alerts are confirmed at once, confirms get the custom popup,
     * and prompts are confirmed at once. Each method returns true, so the WebView shows no dialog
     * of its own.
     */
    final class MyWebChromeClient extends WebChromeClient {
        /**
         * @param view    the WebView that initiated the callback.
         * @param url     the url of the page requesting authentication.
         * @param message the message to be displayed in the window.
         * @param result  a JsResult used to send the user's response back to the JavaScript code.
         * @return boolean 返回true表示这个方法已经处理了这次请求和响应；返回false，如果当前客户端没有处理这次请求和响应，该WebView随后将会显示默认警告面板(alert)。
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // When the alert text equals the fixed string compared here, the activity finishes.
            // Every alert is then confirmed without being shown.
            if (message.equals("\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\u03f8")) {
                Log.d(TAG, "onJsAlert: message is " + message);
                finish();
            }
            result.confirm();
            return true;
        }

        /**
         * 控制提醒框 同时显示确认和取消按钮
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // The JsResult stays pending until a button in the popup answers it.
            initExitWindows(result, message);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Prompts are confirmed at once without showing anything or passing a value.
            result.confirm();
            return true;
        }
    }

    /**
     * 初始化提醒框
     *
     * @param result
     * @param message
     */
    private void initExitWindows(final JsResult result, final String message) {
        // Shows the confirm text in a popup 70 percent of the screen width, so 1080 px gives 756.
        // The popup is not focusable and outside taps do not close it. Cancel and OK each dismiss
        // it and then answer the JsResult with cancel or confirm.
        view1 = getLayoutInflater().inflate(R.layout.show_dialog, null);
        int screenwidth = Utils.getScreenWidth(getApplicationContext());
        window = new PopupWindow(view1, (int) (screenwidth * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(false);
        TextView cancelText = (TextView) view1.findViewById(R.id.cancel);
        TextView okText = (TextView) view1.findViewById(R.id.sure);
        TextView msgTextView = (TextView) view1.findViewById(R.id.msg);
        msgTextView.setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                result.cancel();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                result.confirm();
            }
        });
        window.showAtLocation(pager, Gravity.CENTER, 0, 0);
    }

    /**
     * Finds the level that holds the tapped item and toggles it, clearing its siblings, then
     * updates selectMap. For sizes [S, M, L] at level 1, tapping M gives {1→1}, and tapping M
     * again removes key 1. It then sets the price and reruns the stock marks.
     */
    private void clickSpecItem(int pos) {
        SpecItemBean selectItem = mSpecAdapter.getItem(pos);
//        清理相关的spec item select状态 根据选择规格和库存过滤其他规格的可选状态
        Log.d(TAG, "clickSpecItem and type is " + selectItem.getType() + " and title is " + selectItem.getTitle());
        for (int i = 0; i < goodsSpecList.size(); i++) {
            if (goodsSpecList.get(i).getSpec_item().contains(selectItem)) {
                for (int j = 0; j < goodsSpecList.get(i).getSpec_item().size(); j++) {
                    SpecItemBean tmp = goodsSpecList.get(i).getSpec_item().get(j);
                    // Within the level, the item is matched by id. The new flag is the opposite of
                    // the tapped item's current flag, and all other items in the level are
                    // deselected, so at most one item per level stays picked.
                    if (tmp.getId().equals(selectItem.getId())) {
                        Log.d(TAG, "level is " + i + "and j is " + j);
                        tmp.setSelect(!selectItem.isSelect());
                        if (tmp.isSelect()) {
                            selectMap.put(i, j);
                        } else {
                            selectMap.remove(i);
                        }
                    } else {
                        tmp.setSelect(false);
                    }
                }
                // Each item sits in one level, so the search stops at the first level that
                // contains it.
                break;
            }
        }
        // With every level picked, the first option containing all picked ids supplies the price.
        // When none matches, the label keeps its previous text. Any incomplete pick shows the
        // default price.
        if (selectMap.size() == goodsSpecList.size()) {
            for (int i = 0; i < goodsOptionsList.size(); i++) {
                SelectBean bean = goodsOptionsList.get(i);
                boolean isRight = true;
                for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                    String specId = goodsSpecList.get(entry.getKey()).getSpec_item().get(entry.getValue()).getId();
                    if (!bean.getSpecs().contains(specId)) {
                        isRight = false;
                        break;
                    }
                }
                if (isRight) {
                    Jiage.setText(bean.getMarketprice());
                    break;
                }
            }
        } else {
            Jiage.setText(productprice);
        }
        checkStock();
    }

    /**
     * Runs on the main looper and recomputes the stocked flag of every non-type-0 grid item
     * against the current selection. It then sends MSG_REFRESH_SPEC so the grid redraw runs as a
     * separate message.
     */
    private void checkStock() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "checkStock start " + System.currentTimeMillis());
                if (selectMap.isEmpty()) {//一个都没有选择
                    // With nothing picked, an item is stocked when any option containing its id
                    // has non-zero stock.
                    for (int i = 0; i < mSpecAdapter.getItemCount(); i++) {
                        SpecItemBean tmp = mSpecAdapter.getItem(i);
                        if (tmp.getType() != 0) {
                            boolean unStoced = true;
                            for (int j = 0; j < goodsOptionsList.size(); j++) {
                                SelectBean bean = goodsOptionsList.get(j);
                                if (bean.getSpecs().contains(tmp.getId())) {
                                    if (Integer.valueOf(bean.getStock()) != 0) {
                                        unStoced = false;
                                        break;
                                    }
                                }
                            }
                            if (unStoced) {
                                tmp.setStocked(false);
                            } else {
                                tmp.setStocked(true);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < mSpecAdapter.getItemCount(); i++) {
                        SpecItemBean tmp = mSpecAdapter.getItem(i);
                        if (tmp.getType() != 0) {
                            // Everything starts stocked, and the per-level passes below only
                            // change items that the selection affects.
                            tmp.setStocked(true);
                        }
                    }
                    for (int l = 0; l < goodsSpecList.size(); l++) {
                        SpecItemBean itemBean = goodsSpecList.get(l);
                        for (int j = 0; j < itemBean.getSpec_item().size(); j++) {
                            SpecItemBean tmp = itemBean.getSpec_item().get(j);
                            if (selectMap.keySet().contains(l)) {
                                // The picked item in a picked level keeps its flag. Its siblings
                                // are checked as alternatives to it against the picks in the other
                                // levels.
                                if (selectMap.get(l) == j) {
                                    continue;
                                } else {
                                    boolean unStocked = true;
                                    for (int i = 0; i < goodsOptionsList.size(); i++) {
                                        SelectBean bean = goodsOptionsList.get(i);
                                        if (bean.getSpecs().contains(tmp.getId())) {
                                            boolean isRight = true;
                                            for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
//                                            特殊处理，该层级已经选值了 并且要对比的item id在这层级中 就返回true
                                                if (entry.getKey() != l) {
                                                    String specId = goodsSpecList.get(entry.getKey()).getSpec_item().get(entry.getValue()).getId();
                                                    if (!bean.getSpecs().contains(specId)) {
                                                        isRight = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (isRight && Integer.valueOf(bean.getStock()) != 0) {
                                                unStocked = false;
                                                break;
                                            }
                                        }
                                    }
                                    // A sibling is marked out only when no option contains it
                                    // together with the other levels' picks and has non-zero
                                    // stock.
                                    if (unStocked) {
                                        tmp.setStocked(false);
                                    }
                                }
                            } else {
                                // For a level with no pick, each option that contains the item and
                                // every picked id sets the flag from its own stock, so the last
                                // such option in list order decides. For example, with Red picked,
                                // Red+S at stock 0 marks S out and Red+M at stock 4 keeps M
                                // stocked. Options missing a picked id leave the flag unchanged.
                                for (int i = 0; i < goodsOptionsList.size(); i++) {
                                    SelectBean bean = goodsOptionsList.get(i);
                                    if (bean.getSpecs().contains(tmp.getId())) {
                                        boolean unStocked = true;
                                        for (Map.Entry<Integer, Integer> entry : selectMap.entrySet()) {
                                            String specId = goodsSpecList.get(entry.getKey()).getSpec_item().get(entry.getValue()).getId();
                                            if (!bean.getSpecs().contains(specId)) {
                                                unStocked = false;
                                                break;
                                            }
                                        }
                                        if (unStocked) {
                                            if (Integer.valueOf(bean.getStock()) != 0) {
                                                unStocked = false;
                                            }
                                            if (unStocked) {
                                                tmp.setStocked(false);
                                            } else {
                                                tmp.setStocked(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "checkStock complete " + System.currentTimeMillis());
                mHandler.sendEmptyMessage(MSG_REFRESH_SPEC);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops and destroys Web and drops the reference to it.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        Web.stopLoading();
        Web.destroy();
        Web = null;
    }
}
