package com.miveza.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.PermissionsChecker;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.cytetor.utils.Utils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.adapter.home.HomeDirectAccessAdapter;
import com.miveza.adapter.home.HomeModuleAdapter;
import com.miveza.adapter.home.HomeNewProductAdapter;
import com.miveza.adapter.home.HomeSpecialActivityAdapter;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.config.ToastShow;
import com.miveza.db.DBUtil;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.HomeBean;
import com.miveza.entity.HomeItem;
import com.miveza.entity.city.City;
import com.miveza.entity.home.CountMessageBean;
import com.miveza.entity.home.HomeBannerBean;
import com.miveza.entity.home.HomeClassBean;
import com.miveza.entity.home.HomeModuleBean;
import com.miveza.entity.home.HomeSpecialActivityBean;
import com.miveza.goods.ClassifiedGoodsListActivity;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.MiaoshaListActivity;
import com.miveza.goods.NearByGoodsActivity;
import com.miveza.goods.QiuListActivity;
import com.miveza.goods.SelectCityActivity;
import com.miveza.goods.UpgradeShopOwnerActivity;
import com.miveza.goods.store.NearByStoreActivity;
import com.miveza.main.DevelopingActivity;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.main.ScanActivity;
import com.miveza.main.manager.SystemMSgActivity;
import com.miveza.shop.SearchActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";

    public static final int REQUEST_CODE_SELECT_CITY = 2;
    public static final String BUNDLE_KEY_SELECTED_CITY = "city";
    public static final String BUNDLE_KEY_LATITUDE = "latitude";
    public static final String BUNDLE_KEY_LONGITUDE = "longitude";

    private static final String MSG_ID_APP_BANNER = "appbanner";
    private static final String MSG_ID_GOODS_CATEGORY_LIST = "goodscategorylist";
    private static final String MSG_ID_HOME_PUSH = "homepush";

    private double mLatitude;
    private double mLongitude;
    private String mLocateCity;
    private String mCityCode;

    private static final int REQUEST_LOCATION_CODE = 1;

    private ArrayList<HomeBannerBean> mBannerList;
    private ArrayList<GoodsBean> mNewProductBeans;
    private HomeSpecialActivityAdapter mSpecialActivityAdapter;
    private HomeDirectAccessAdapter mDirectAccessAdapter;
    private HomeModuleAdapter mModuleAdapter;
    private HomeNewProductAdapter mNewProductAdapter;
    private int mNewProductPage;
    private boolean mIsLoadingMore;
    private boolean mIsAlreadyAddItemDecoration;
    private DBUtil mDBUtil;

    private String mUpgradeShopOwnerImageUrl;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (!TextUtils.isEmpty(mLocateCity) && mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient = null;
            }
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mLatitude = amapLocation.getLatitude();
                    mLongitude = amapLocation.getLongitude();
                    mLocateCity = amapLocation.getCity();
                    mLocationButton.setText(amapLocation.getCity());
                    Log.d(TAG, "onLocationChanged and latitude is " + amapLocation.getLatitude() + " and longitude is " + amapLocation.getLongitude() + " and city is " + amapLocation.getCity());
                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    Log.e(TAG, "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            } else {
                Log.d(TAG, "amapLocation is null");
            }
        }
    };

    private static final int MSG_REFRESH_DIRECT_ACCESS_BACK = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_DIRECT_ACCESS_BACK) {
                refreshDirectAccessBackground();
            }
            super.handleMessage(msg);
        }
    };

    private View mRootView;

    private Button mLocationButton;
    private ImageView mBannerUpgradeShopOwnerImageView;
    private PagerGalleryView mPagerGalleryView;

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;
    private TextView mFooterTextView;

    private ScrollView mScrollView;

    @BindView(R.id.msg_count)
    ImageView mMsgCountImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_new_home,null);
            ButterKnife.bind(this, mRootView);
            initData();
            initView(mRootView);
        }

        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        loadData();

        Log.d(TAG, "sha" + sHA1(getActivity()));

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnreadCount();
        if (mLatitude == 0 || TextUtils.isEmpty(mLocateCity)) {
            startLocate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    private void initData() {
        mNewProductPage = 1;
        mIsLoadingMore = false;
        mBannerList = new ArrayList<>();
        mNewProductBeans = new ArrayList<>();
        mIsAlreadyAddItemDecoration = false;
        sClassifiedBeans = new ArrayList<>();
        mDBUtil = new DBUtil(getActivity());
    }

    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scroll);
        mLocationButton = (Button) view.findViewById(R.id.btn_location);
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.refresh);
        mBannerUpgradeShopOwnerImageView = (ImageView) view.findViewById(R.id.iv_upgrade_shop_owner);
        mPagerGalleryView = (PagerGalleryView) view.findViewById(R.id.pgv_banner);
        view.findViewById(R.id.rl_msg).setOnClickListener(this); // 消息
        mLocationButton.setOnClickListener(this); // 定位按钮
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.iv_scan).setOnClickListener(this); // 扫码
        view.findViewById(R.id.ll_banner_operation_0).setOnClickListener(this); // 附近商品
        view.findViewById(R.id.ll_banner_operation_1).setOnClickListener(this);
        view.findViewById(R.id.ll_banner_operation_2).setOnClickListener(this);
        view.findViewById(R.id.ll_banner_operation_3).setOnClickListener(this); // 秒杀
        view.findViewById(R.id.ll_banner_operation_4).setOnClickListener(this); // 附近门店
        view.findViewById(R.id.iv_upgrade_shop_owner).setOnClickListener(this); // 升级店主

        mPagerGalleryView.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "onItemClick and position is " + position);
                HomeBannerBean bean = mBannerList.get(position);
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setId(bean.getGoods_id());
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goodsBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        addHeaderView();
        addFooterView();
    }

    private void addHeaderView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) headView.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) headView.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) headView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(headView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mNewProductPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    private void addFooterView() {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) footView.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) footView.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) footView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footView);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                mNewProductPage++;
                getNewProduct();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    private void startLocate() {
        mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最近的高精度定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mAMapLocationListener);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_CITY && data != null && data.getExtras() != null) {
            if (data.getExtras().getDouble(BUNDLE_KEY_LATITUDE) != 0) {
                mLatitude = data.getExtras().getDouble(BUNDLE_KEY_LATITUDE);
                mLongitude = data.getExtras().getDouble(BUNDLE_KEY_LONGITUDE);
                mLocationButton.setText(data.getExtras().getString(BUNDLE_KEY_SELECTED_CITY));
                mCityCode = "";
            } else {
                City city = (City) data.getExtras().getSerializable(BUNDLE_KEY_SELECTED_CITY);
                Log.d(TAG, "onActivityResult and city code is " + city.getCitycode());
                mLocationButton.setText(city.getArea());
                mCityCode = city.getCitycode();
            }
        }
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://app.shop.example" + "/api/Home/getHomePage", null, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String responseBody) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                }
                JSONObject jsonData = JSON.parseObject(responseBody);
                if (jsonData != null && jsonData.getInteger("code") == 200) {
                    Log.d(TAG, "upgrade_shop_owner is " + jsonData.getString("upgrade_shop_owner"));
                    JSONObject itemJson = jsonData.getJSONObject("item");
                    refreshBannerView(itemJson.getJSONObject("banner"));
                    refreshDirectAccessView(itemJson.getJSONObject("categoryClass"));
                    refreshModuleView(itemJson);
                    mIsAlreadyAddItemDecoration = true;
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + responseBody);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
            }
        });

        getNewProduct();

        callOldHomeApi();
    }

    private void getNewProduct() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", String.valueOf(mNewProductPage));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://app.shop.example/api/Product/newProduct", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String responseBody) {
                JSONObject jsonData = JSON.parseObject(responseBody);
                if (jsonData != null && jsonData.getInteger("code") == 200) {
                    if (mNewProductPage == 1) {
                        mNewProductBeans.clear();
                    }
                    mNewProductBeans.addAll(JSON.parseArray(jsonData.getString("data"), GoodsBean.class));
                    if (mNewProductAdapter == null) {
                        refreshNewProductView();
                    } else {
                        mNewProductAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(TAG, "getNewProduct onSuccess and result code is not 200" + responseBody);
                }
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, mScrollView.getScrollY() + Utils.dpToPx(getResources(), 110));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }
        });
    }

    private void callOldHomeApi() {
        RequestParams requestParams = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://app.shop.example/api/banner/index", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String responseBody) {
                JSONObject jsonData = JSON.parseObject(responseBody);
                if (jsonData != null && jsonData.getInteger("code") == 200) {
                    List<HomeBean> homeBeanList = new ArrayList<HomeBean>();
                    homeBeanList.addAll(JSON.parseArray(jsonData.getString("data"), HomeBean.class));

                    for (HomeBean homeBean : homeBeanList) {
                        if (homeBean.getKeywords().equals(MSG_ID_HOME_PUSH)) {
                            showHomePush(homeBean);
                        } else if (homeBean.getKeywords().equals(MSG_ID_GOODS_CATEGORY_LIST)) {
                            handlerGoodsCategoryList(homeBean);
                        } else if (homeBean.getKeywords().equals(MSG_ID_APP_BANNER)) {
                            handlerAppBanner(homeBean);
                        }
                    }
                } else {
                    Log.d(TAG, "callOldHomeApi onSuccess and result code is not 200" + responseBody);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
            }
        });
    }

    private void refreshBannerView(JSONObject bannerJson) {
        mBannerList.clear();
        mBannerList.addAll(JSON.parseArray(bannerJson.getString("banner_swiper"), HomeBannerBean.class));
        String[] imageUrls = new String[mBannerList.size()];
        for (int i = 0; i < imageUrls.length; i ++) {
            imageUrls[i] = AppConfig.Image_URL + mBannerList.get(i).getImage();
        }
        if (imageUrls.length != 0) {
            mPagerGalleryView.start(mainActivity, imageUrls, null, 3000, null, 0, 0);
        } else {
            mPagerGalleryView.start(mainActivity, null, null, 3000, null, 0, 0);
        }

        JSONArray bannerOperationJsonArray = bannerJson.getJSONArray("banner_operation_items");
        for (int i = 0; i < bannerOperationJsonArray.size(); i ++) {
            JSONObject bannerOperationJson = bannerOperationJsonArray.getJSONObject(i);
            switch (i) {
                case 0:
                    GlideApp.with(getActivity())
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerOperationJson.getString("image")))
                            .error(R.drawable.loading_faild)
                            .into(((ImageView) mRootView.findViewById(R.id.iv_banner_operation_0)));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_0)).setText(bannerOperationJson.getString("title"));
                    break;
                case 1:
                    GlideApp.with(getActivity())
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerOperationJson.getString("image")))
                            .error(R.drawable.loading_faild)
                            .into(((ImageView) mRootView.findViewById(R.id.iv_banner_operation_1)));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_1)).setText(bannerOperationJson.getString("title"));
                    break;
                case 2:
                    GlideApp.with(getActivity())
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerOperationJson.getString("image")))
                            .error(R.drawable.loading_faild)
                            .into(((ImageView) mRootView.findViewById(R.id.iv_banner_operation_2)));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_2)).setText(bannerOperationJson.getString("title"));
                    break;
                case 3:
                    GlideApp.with(getActivity())
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerOperationJson.getString("image")))
                            .error(R.drawable.loading_faild)
                            .into(((ImageView) mRootView.findViewById(R.id.iv_banner_operation_3)));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_3)).setText(bannerOperationJson.getString("title"));
                    break;
                case 4:
                    GlideApp.with(getActivity())
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerOperationJson.getString("image")))
                            .error(R.drawable.loading_faild)
                            .into(((ImageView) mRootView.findViewById(R.id.iv_banner_operation_4)));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_4)).setText(bannerOperationJson.getString("title"));
                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(bannerJson.getString("upgrade_shop_owner"))) {
            mBannerUpgradeShopOwnerImageView.setVisibility(View.VISIBLE);
            mUpgradeShopOwnerImageUrl = AppConfig.Image_URL + StringUtil.correctImageUrl(bannerJson.getJSONObject("upgrade_shop_owner").getString("Url"));
            GlideApp.with(getActivity())
                    .load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerJson.getJSONObject("upgrade_shop_owner").getString("Icon")))
                    .error(R.drawable.loading_faild)
                    .into(mBannerUpgradeShopOwnerImageView);
        } else {
            mBannerUpgradeShopOwnerImageView.setVisibility(View.GONE);
        }

        ArrayList<HomeSpecialActivityBean> homeSpecialActivityBeans = (ArrayList<HomeSpecialActivityBean>) JSON.parseArray(bannerJson.getString("special_activities"), HomeSpecialActivityBean.class);
        Log.d(TAG, "specialActivityArray size is " + (homeSpecialActivityBeans == null ? 0 : homeSpecialActivityBeans.size()));
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_special_activity);
        if (homeSpecialActivityBeans != null && homeSpecialActivityBeans.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mSpecialActivityAdapter = new HomeSpecialActivityAdapter(getActivity(), homeSpecialActivityBeans, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickSpecialActivityItem(position);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(mSpecialActivityAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void refreshDirectAccessView(JSONObject categoryClassJson) {
        GlideApp.with(getActivity())
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(categoryClassJson.getString("class_main_background")))
                .into((ImageView) mRootView.findViewById(R.id.iv_direct_access_bg));
        if (!TextUtils.isEmpty(categoryClassJson.getString("class_title_image"))) {
            GlideApp.with(getActivity())
                    .load(AppConfig.Image_URL + StringUtil.correctImageUrl(categoryClassJson.getString("class_title_image")))
                    .error(R.drawable.loading_faild)
                    .into((ImageView) mRootView.findViewById(R.id.iv_direct_access_title));
        }
        ArrayList<HomeClassBean> directAccessList = new ArrayList<>();
        directAccessList.addAll(JSON.parseArray(categoryClassJson.getString("top_class"), HomeClassBean.class));
        directAccessList.addAll(JSON.parseArray(categoryClassJson.getString("other_class"), HomeClassBean.class));

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_direct_access);
        if (!directAccessList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            mDirectAccessAdapter = new HomeDirectAccessAdapter(getActivity(), directAccessList,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            clickDirectAccessItem(position);
                        }
                    });

            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // 前两项各占两列
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 || position == 1 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            if (!mIsAlreadyAddItemDecoration) {
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = 15;
                        outRect.right = 15;
                        outRect.bottom = 8;
                        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 ||
                                parent.getChildLayoutPosition(view) == 2 || parent.getChildLayoutPosition(view) == 3 ||
                                parent.getChildLayoutPosition(view) == 4 || parent.getChildLayoutPosition(view) == 5) {
                            outRect.top = 15;
                        } else {
                            outRect.top = 0;
                        }
                    }
                });
            }
            recyclerView.setAdapter(mDirectAccessAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 2000);
    }

    private void refreshDirectAccessBackground() {
        if (isVisible()) {
            ImageView directAccessBackImageView = (ImageView) mRootView.findViewById(R.id.iv_direct_access_bg);
            ImageView directAccessTitleImageView = (ImageView) mRootView.findViewById(R.id.iv_direct_access_title);
            RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_direct_access);
            // 拉伸背景图，使其底部与列表底部对齐
            int bottomDifference = recyclerView.getBottom() - directAccessBackImageView.getBottom();
            ViewGroup.LayoutParams layoutParams = directAccessBackImageView.getLayoutParams();
            layoutParams.height = layoutParams.height + bottomDifference;
            directAccessBackImageView.setLayoutParams(layoutParams);
            Log.d(TAG, "directAccessBackImageView bottom is " + directAccessBackImageView.getBottom() + " and directAccessRecyclerView bottom is " + recyclerView.getBottom());
            if (recyclerView.getBottom() != directAccessBackImageView.getBottom()) {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 500);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 2000);
        }
    }

    private void refreshModuleView(JSONObject itemJson) {
        ArrayList<HomeModuleBean> homeModuleBeanArray = new ArrayList<>();
        homeModuleBeanArray.addAll(JSON.parseArray(itemJson.getString("modules"), HomeModuleBean.class));
        Log.d(TAG, "homeModuleBeanArray size is " + homeModuleBeanArray.size());
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_module);
        if (homeModuleBeanArray.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mModuleAdapter = new HomeModuleAdapter(getActivity(), homeModuleBeanArray, new HomeModuleAdapter.HomeModuleItemClickListener() {
                @Override
                public void onSubTitleClick(int position) {
                    HomeModuleBean bean = mModuleAdapter.getItem(position);
                    Intent intent = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
                    intent.putExtra("fenleiid", bean.getSub_class_id());
                    intent.putExtra("name", bean.getSub_class_title());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onSubItemClick(int position) {
                    clickModuleItem(position);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            if (!mIsAlreadyAddItemDecoration) {
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = 30;
                        outRect.right = 30;
                        outRect.bottom = 35;
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.top = 35;
                        } else {
                            outRect.top = 0;
                        }
                    }
                });
            }
            recyclerView.setAdapter(mModuleAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void refreshNewProductView() {
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_new_goods);
        if (!mNewProductBeans.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            mNewProductAdapter = new HomeNewProductAdapter(getActivity(), mNewProductBeans, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickNewProductItem(position);
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(mNewProductAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.iv_scan:
                PermissionsChecker mPermissionsChecker = new PermissionsChecker(mainActivity);
                if (mPermissionsChecker.lacksPermission(Manifest.permission.CAMERA)) {
                    if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mainActivity,
                                new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    Intent intentscan = new Intent(mainActivity, ScanActivity.class);
                    startActivity(intentscan);
                }
                break;
            case R.id.iv_upgrade_shop_owner:
                Intent intent = new Intent();
                intent.setClass(getActivity(), UpgradeShopOwnerActivity.class);
                intent.putExtra("url", mUpgradeShopOwnerImageUrl);
                startActivity(intent);
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_msg:
                if(TextUtils.isEmpty(ShareUtils.getToken(mainActivity.getApplicationContext()))){
                    ToastShow.Show(mainActivity.getApplicationContext(), "请先登录！");
                    return;
                }

                startActivity(new Intent(getActivity(), SystemMSgActivity.class));
                break;
            case R.id.ll_banner_operation_0:
                if (mDBUtil.queryAllCity().isEmpty()) {
                    ((MainActivity) getActivity()).getCityData(true);
                } else {
                    gotoNearByGoodsActivity();
                }
                break;
            case R.id.ll_banner_operation_1:
                startActivity(new Intent(getActivity(), DevelopingActivity.class));
                break;
            case R.id.ll_banner_operation_2:
                startActivity(new Intent(getActivity(), QiuListActivity.class));
                break;
            case R.id.ll_banner_operation_3:
                startActivity(new Intent(getActivity(), MiaoshaListActivity.class));
                break;
            case R.id.ll_banner_operation_4:
                if (!TextUtils.isEmpty(mCityCode)) {
                    Intent nearByIntent = new Intent();
                    nearByIntent.putExtra("cityCode", mCityCode);
                    nearByIntent.setClass(getActivity(), NearByStoreActivity.class);
                    startActivity(nearByIntent);
                } else if (mLatitude != 0) {
                    Intent nearByIntent = new Intent();
                    nearByIntent.putExtra(BUNDLE_KEY_LATITUDE, mLatitude);
                    nearByIntent.putExtra(BUNDLE_KEY_LONGITUDE, mLongitude);
                    nearByIntent.setClass(getActivity(), NearByStoreActivity.class);
                    startActivity(nearByIntent);
                } else {
                    ToastShow.Show(getActivity(), "定位失败，请手动选择城市");
                }
                break;
            default:
                break;
        }
    }

    public void gotoNearByGoodsActivity() {
        if (!TextUtils.isEmpty(mCityCode)) {
            Intent cityIntent = new Intent();
            cityIntent.setClass(getActivity(), NearByGoodsActivity.class);
            cityIntent.putExtra("city_code", mCityCode);
            startActivity(cityIntent);
        } else if (mLatitude != 0){
            List<City> currentCities = mDBUtil.queryCityByQueryBuilder(mLocateCity);
            if (currentCities != null && !currentCities.isEmpty()) {
                City city = currentCities.get(0);
                Intent cityIntent = new Intent();
                cityIntent.setClass(getActivity(), NearByGoodsActivity.class);
                cityIntent.putExtra("city_code", city.getCitycode());
                startActivity(cityIntent);
            } else {
                ToastShow.Show(getActivity(), "定位失败");
            }
        } else {
            ToastShow.Show(getActivity(), "定位失败");
        }
    }

    private void clickSpecialActivityItem(int position) {
        HomeSpecialActivityBean bean = mSpecialActivityAdapter.getItem(position);
        Log.d(TAG, "clickSpecialActivityItem and goods id is " + bean.getGoodsid());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setId(Integer.parseInt(bean.getGoodsid()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goodsBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // position 编码为 模块位置 * 10000 + 子项位置
    private void clickModuleItem(int position) {
        Log.d(TAG, "clicked module position is " + position / 10000 + " and item position is " + (position % 10000));
        HomeModuleBean itemBean = mModuleAdapter.getItem(position/10000);
        HomeClassBean moduleBean = itemBean.getSub_class().get(position % 10000);
        Intent intent = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
        intent.putExtra("fenleiid", moduleBean.getClass_id());
        intent.putExtra("name", TextUtils.isEmpty(moduleBean.getTitle()) ? moduleBean.getMain_title() : moduleBean.getTitle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void clickDirectAccessItem(int position) {
        HomeClassBean bean = mDirectAccessAdapter.getItem(position);
        Log.d(TAG, "clickDirectAccessItem and id is " + bean.getClass_id());
        Intent intent = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
        intent.putExtra("fenleiid", bean.getClass_id());
        intent.putExtra("name", TextUtils.isEmpty(bean.getTitle()) ? bean.getMain_title() : bean.getTitle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void clickNewProductItem(int position) {
        GoodsBean bean = mNewProductBeans.get(position);
        Log.d(TAG, "clickNewProductItem and goods id is " + bean.getId());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setId(bean.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goodsBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showHomePush(HomeBean itemBean) {
        final List<HomeItem> homeItems = JSON.parseArray(itemBean.getData(), HomeItem.class);
        if (homeItems == null || homeItems.isEmpty()) {
            return;
        }
        final HomeItem item = homeItems.get(0);
        String pushName = ShareUtils.getMsg(mainActivity, "pushname");
        Log.d(TAG, "showHomePush and pushName is " + homeItems.get(0).getName());
        // 同一推送只弹出一次
        if (!pushName.equals(homeItems.get(0).getName())) {
            ShareUtils.setMsg(mainActivity, "pushname", homeItems.get(0).getName());
        } else {
            return;
        }
        //加载弹窗布局
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.home_pop_version, null);
        TextView name = (TextView) popView.findViewById(R.id.name);
        ImageView imgview = (ImageView) popView.findViewById(R.id.img);
        TextView button = (TextView) popView.findViewById(R.id.button);
        name.setText(item.getName());
        GlideApp.with(mainActivity).load(item.getLogourl())
                .into(imgview);

        final PopupWindow pushWindows = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        // 设置点击窗口外边窗口消失
        pushWindows.setBackgroundDrawable(new BitmapDrawable());
        pushWindows.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

        button.setOnClickListener(new View.OnClickListener() { // 跳转到推广商品页面

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity,
                        GoodsDetailActivity.class);
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setId(Integer.valueOf(item.getMsgid()));
                goodsBean.setTitle(item.getName());
                goodsBean.setMarketprice(item.getMarketprice());
                goodsBean.setProductprice(item.getProductprice());
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goodsBean);
                intent.putExtras(bundle);
                startActivity(intent);
                pushWindows.dismiss();
            }
        });

        popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pushWindows.dismiss();
            }
        });
    }

    public static List<ClassifiedBean> sClassifiedBeans;

    private void handlerGoodsCategoryList(HomeBean itemBean) {
        final List<HomeItem> homeItems = JSON.parseArray(itemBean.getData(), HomeItem.class);
        if (homeItems == null || homeItems.isEmpty()) {
            return;
        }
        for (HomeItem item : homeItems) {
            ClassifiedBean bean = new ClassifiedBean();
            bean.setId(item.getMsgid());
            bean.setName(item.getName());
            sClassifiedBeans.add(bean);
        }
    }

    private void handlerAppBanner(HomeBean itemBean) {
        final List<HomeItem> homeItems = JSON.parseArray(itemBean.getData(), HomeItem.class);
        final String[] images = new String[homeItems.size()];
        for (int i = 0; i < homeItems.size(); i++) {
            images[i] = AppConfig.Image_URL + homeItems.get(i).getLogourl();
        }
        ClassifiedGoodsListActivity.urlImageList = images;

    }


    //获取权限后处理的事物

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.startLocation();
        }
    }

    private void getUnreadCount() {
        String token = ShareUtils.getToken(mainActivity.getApplicationContext());
        try{
            RequestParams params = new RequestParams();
            params.put("token", token);
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://app.shop.example/api/Personal/countMessage",params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String responseBody) {

                        JSONObject jsonData = JSON.parseObject(responseBody);
                        if (jsonData != null && jsonData.getInteger("code") == 200) {
                            CountMessageBean countMessageBean = JSON.parseObject(jsonData.getString("data"), CountMessageBean.class);
                            setUnreadCount(countMessageBean.getAllcount() != 0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }catch (Exception ex){
            closeRequestDialog();
        }
    }

    public void setUnreadCount(boolean hasSystemUnRead) {
        Log.d(TAG, "setUnreadCount: hasSystemMessage is " + hasSystemUnRead);
        if (hasSystemUnRead) {
            mMsgCountImageView.setVisibility(View.VISIBLE);
        } else {
            int chatUnreadCount = ChatClient.getInstance().chatManager().getUnreadMsgsCount();
            if (chatUnreadCount != 0) mMsgCountImageView.setVisibility(View.VISIBLE);
            else mMsgCountImageView.setVisibility(View.GONE);
        }
    }

    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
