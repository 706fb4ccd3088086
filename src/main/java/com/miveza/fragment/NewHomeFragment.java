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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cytetor.utils.DialogFactory;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.NetworkUtils;
import com.cytetor.utils.PermissionsChecker;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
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
import com.miveza.goods.NearByStoreActivity;
import com.miveza.goods.QiuListActivity;
import com.miveza.goods.SelectCityActivity;
import com.miveza.goods.UpgradeShopOwnerActivity;
import com.miveza.main.DevelopingActivity;
import com.miveza.main.MainActivity;
import com.miveza.main.QRCodeScanActivity;
import com.miveza.main.R;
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

public class NewHomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = NewHomeFragment.class.getSimpleName();

    public static final int REQUEST_CODE_SCAN = 1;
    public static final int REQUEST_CODE_SELECT_CITY = 2;
    private static final int REQUEST_LOCATION_CODE = 1;
    private static final int MSG_REFRESH_DIRECT_ACCESS_BACK = 1;
    private static final String MSG_ID_HOME_PUSH = "homepush";//首页推送
    private static final String MSG_ID_GOODS_CATEGORY_LIST = "goodscategorylist";//商品分类
    private static final String MSG_ID_APP_BANNER = "appbanner";//banner轮播

    public static final String BUNDLE_KEY_SELECTED_CITY = "city";
    public static final String BUNDLE_KEY_LATITUDE = "latitude";
    public static final String BUNDLE_KEY_LONGITUDE = "longitude";

    public static List<ClassifiedBean> sClassifiedBeans;//所有分类选择列表

    private View mRootView;

    private AMapLocationClient mLocationClient = null;

    private Button mLocationButton;
    private ImageView mBannerUpgradeShopOwnerImageView;//升级微店主图片

    private PagerGalleryView mPagerGalleryView;

    private RelativeLayout mLocationLayout;//定位布局
    private String mCityCode;//城市编码
    private double mLatitude;//定位到的纬度
    private double mLongitude;//定位到的经度
    private String mLocateCity;//定位到的城市名

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mHeaderImageView;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mFooterImageView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;

    private HomeSpecialActivityAdapter mSpecialActivityAdapter;
    private HomeModuleAdapter mModuleAdapter;
    private HomeDirectAccessAdapter mDirectAccessAdapter;
    private HomeNewProductAdapter mNewProductAdapter;

    private DBUtil mDBUtil;

    private int mNewProductPage;
    private boolean mIsLoadingMore;

    private ArrayList<HomeBannerBean> mBannerList;//轮播图
    private ArrayList<GoodsBean> mNewProductBeans;//最新上架商品列表

    private boolean mIsAlreadyAddItemDecoration;

    private String mUpgradeShopOwnerImageUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_new_home, null);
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
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();//销毁定位客户端。
        }
    }

    /**
     * 初始化变量
     */
    private void initData() {
        mNewProductPage = 1;
        mIsLoadingMore = false;

        mBannerList = new ArrayList<>();
        mNewProductBeans = new ArrayList<>();
        mIsAlreadyAddItemDecoration = false;
        sClassifiedBeans = new ArrayList<>();
        mDBUtil = new DBUtil(getActivity());
    }

    private void initView(View rootView) {
        mLocationButton = (Button) rootView.findViewById(R.id.btn_location);
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        mLocationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_location);
        mBannerUpgradeShopOwnerImageView = (ImageView) rootView.findViewById(R.id.iv_upgrade_shop_owner);
        mPagerGalleryView = (PagerGalleryView) rootView.findViewById(R.id.pgv_banner);

        rootView.findViewById(R.id.rl_msg).setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.ll_banner_operation_0).setOnClickListener(this);
        rootView.findViewById(R.id.ll_banner_operation_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_banner_operation_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_banner_operation_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_banner_operation_4).setOnClickListener(this);
        rootView.findViewById(R.id.iv_upgrade_shop_owner).setOnClickListener(this);

        mPagerGalleryView.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "onItemClick and position is " + position);
            }
        });
        addHeaderView();
        addFooterView();
    }

    /**
     * 添加HeaderView
     */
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
            public void onPullEnable(boolean enable) {
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
    }

    /**
     * 添加FooterView
     */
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
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                mFooterImageView.setRotation(enable ? 0 : 180);
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocate() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置获取最新的一次定位
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);


        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
        } else {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    //声明AMapLocationListener监听定位信息
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (!TextUtils.isEmpty(mLocateCity) && mLocationClient != null) {
                mLocationClient.stopLocation();//停止定位
                mLocationClient = null;
            }
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mLatitude = amapLocation.getLatitude();//获取纬度
                    mLongitude = amapLocation.getLongitude();//获取经度
                    mLocateCity = amapLocation.getCity();//获取城市名
                    mLocationButton.setText(amapLocation.getCity());//显示定位到的城市名
                    Log.d(TAG, "onLocationChanged and latitude is " + amapLocation.getLatitude() + " and longitude is " + amapLocation.getLongitude()
                            + " and city is " + amapLocation.getCity());
                } else {
                    //定位失败
                    Log.e(TAG, "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

                }
            } else {
                Log.d(TAG, "amapLocation is null");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;
            if (bundle.getInt("result_type") == 1) {

                String message = bundle.getString("result_string");
                String goodsId = NetworkUtils.getValueByName(message, "goodId");
                if (TextUtils.isEmpty(goodsId)) {
                    DialogFactory.ToastDialog(mainActivity, "不支持的扫描内容", message);
                } else {
                    Intent intent = new Intent(mainActivity, GoodsDetailActivity.class);
                    GoodsBean bean = new GoodsBean();
                    bean.setId(Integer.valueOf(goodsId));
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("goods", bean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(mainActivity, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getDouble(BUNDLE_KEY_LATITUDE) != 0) {
                mLatitude = bundle.getDouble(BUNDLE_KEY_LATITUDE);//获取纬度
                mLongitude = bundle.getDouble(BUNDLE_KEY_LONGITUDE);//获取经度
                mLocationButton.setText(bundle.getString(BUNDLE_KEY_SELECTED_CITY));//显示定位到的城市名
                mCityCode = "";
            } else {
                City city = (City) bundle.getSerializable(BUNDLE_KEY_SELECTED_CITY);
                Log.d(TAG, "onActivityResult and city code is " + city.getCitycode());
                mLocationButton.setText(city.getArea());//显示选中的城市名
                mCityCode = city.getCitycode();
            }

        }
    }

    /**
     * 下拉刷新数据
     */
    private void loadData() {
        String url = "http://api.shop.example" + "/api/Home/getHomePage";
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
            }

            @Override
            public void onSuccess(String content) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHeaderProgressBar.setVisibility(View.GONE);
                }
                JSONObject mJsonObject = JSON.parseObject(content);
                if (mJsonObject != null && mJsonObject.getInteger("code") == 200) {
                    Log.d(TAG, "upgrade_shop_owner is " + mJsonObject.getString("upgrade_shop_owner"));
                    JSONObject homeItem = mJsonObject.getJSONObject("item");

                    refreshBannerView(homeItem.getJSONObject("banner"));
                    refreshDirectAccessView(homeItem.getJSONObject("categoryClass"));
                    refreshModuleView(homeItem);
                    mIsAlreadyAddItemDecoration = true;

                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
        getNewProduct();
        callOldHomeApi();
    }

    private void getNewProduct() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(mNewProductPage));

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("http://api.shop.example/api/Product/newProduct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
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

            @Override
            public void onSuccess(String content) {
                JSONObject mJsonObject = JSON.parseObject(content);
                if (mJsonObject != null && mJsonObject.getInteger("code") == 200) {
                    if (mNewProductPage == 1) {
                        mNewProductBeans.clear();
                    }
                    mNewProductBeans.addAll(JSON.parseArray(mJsonObject.getString("data"), GoodsBean.class));
                    if (mNewProductAdapter == null) {
                        refreshNewProductView();
                    } else {
                        mNewProductAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(TAG, "getNewProduct onSuccess and result code is not 200" + content);
                }
                if (mIsLoadingMore) {
                    mIsLoadingMore = false;
                    mFooterImageView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setLoadMore(false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void callOldHomeApi() {
        RequestParams params = new RequestParams();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("http://api.shop.example/api/banner/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject mJsonObject = JSON.parseObject(content);
                if (mJsonObject != null && mJsonObject.getInteger("code") == 200) {
                    List<HomeBean> mHomeBeans = new ArrayList<HomeBean>();
                    mHomeBeans.addAll(JSON.parseArray(mJsonObject.getString("data"), HomeBean.class));

                    for (HomeBean bean : mHomeBeans) {
                        if (bean.getKeywords().equals(MSG_ID_HOME_PUSH)) {
                            showHomePush(bean);
                        } else if (bean.getKeywords().equals(MSG_ID_GOODS_CATEGORY_LIST)) {
                            handlerGoodsCategoryList(bean);
                        } else if (bean.getKeywords().equals(MSG_ID_APP_BANNER)) {
                            handlerAppBanner(bean);
                        }
                    }
                } else {
                    Log.d(TAG, "callOldHomeApi onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void refreshBannerView(JSONObject bannerItem) {
        // 滚动list
        mBannerList.clear();
        mBannerList.addAll(JSON.parseArray(bannerItem.getString("banner_swiper"), HomeBannerBean.class));
        String[] imageUrls = new String[mBannerList.size()];
        for (int i = 0; i < imageUrls.length; i++) {
            imageUrls[i] = AppConfig.Image_URL + mBannerList.get(i).getImage();
        }
        if (imageUrls.length != 0) {
            mPagerGalleryView.start(mainActivity, imageUrls, null, 3000, null, 0, 0);
        } else {
            mPagerGalleryView.start(mainActivity, null, null, 3000, null, 0, 0);
        }

        JSONArray bannerOperationItems = bannerItem.getJSONArray("banner_operation_items");
        for (int i = 0; i < bannerOperationItems.size(); i++) {
            JSONObject item = bannerOperationItems.getJSONObject(i);
            switch (i) {
                case 0:
                    GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(item.getString("image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_banner_operation_0));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_0)).setText(item.getString("title"));
                    break;
                case 1:
                    GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(item.getString("image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_banner_operation_1));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_1)).setText(item.getString("title"));
                    break;
                case 2:
                    GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(item.getString("image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_banner_operation_2));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_2)).setText(item.getString("title"));
                    break;
                case 3:
                    GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(item.getString("image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_banner_operation_3));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_3)).setText(item.getString("title"));
                    break;
                case 4:
                    GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(item.getString("image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_banner_operation_4));
                    ((TextView) mRootView.findViewById(R.id.tv_banner_operation_4)).setText(item.getString("title"));
                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(bannerItem.getString("upgrade_shop_owner"))) {
            mBannerUpgradeShopOwnerImageView.setVisibility(View.VISIBLE);
            mUpgradeShopOwnerImageUrl = AppConfig.Image_URL + StringUtil.correctImageUrl(bannerItem.getJSONObject("upgrade_shop_owner").getString("Url"));
            GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(bannerItem.getJSONObject("upgrade_shop_owner").getString("Icon"))).error(R.drawable.loading_faild).into(mBannerUpgradeShopOwnerImageView);
        } else {
            mBannerUpgradeShopOwnerImageView.setVisibility(View.GONE);
        }

        ArrayList<HomeSpecialActivityBean> specialActivityArray = (ArrayList<HomeSpecialActivityBean>) JSON.parseArray(bannerItem.getString("special_activities"), HomeSpecialActivityBean.class);
        Log.d(TAG, "specialActivityArray size is " + (specialActivityArray == null ? 0 : specialActivityArray.size()));
        RecyclerView specialActivityRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_special_activity);
        if (specialActivityArray == null || specialActivityArray.size() == 0) {
            specialActivityRecyclerView.setVisibility(View.GONE);
        } else {
            specialActivityRecyclerView.setVisibility(View.VISIBLE);
            mSpecialActivityAdapter = new HomeSpecialActivityAdapter(getActivity(), specialActivityArray, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickSpecialActivityItem(position);
                }
            });
            specialActivityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            specialActivityRecyclerView.setAdapter(mSpecialActivityAdapter);
        }
    }

    private void refreshDirectAccessView(JSONObject directAccessItem) {
        GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(directAccessItem.getString("class_main_background"))).into((ImageView) mRootView.findViewById(R.id.iv_direct_access_bg));
        if (!TextUtils.isEmpty(directAccessItem.getString("class_title_image"))) {
            GlideApp.with(getActivity()).load(AppConfig.Image_URL + StringUtil.correctImageUrl(directAccessItem.getString("class_title_image"))).error(R.drawable.loading_faild).into((ImageView) mRootView.findViewById(R.id.iv_direct_access_title));
        }

        ArrayList<HomeClassBean> classArray = new ArrayList<HomeClassBean>();
        classArray.addAll(JSON.parseArray(directAccessItem.getString("top_class"), HomeClassBean.class));
        classArray.addAll(JSON.parseArray(directAccessItem.getString("other_class"), HomeClassBean.class));

        final RecyclerView directAccessRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_direct_access);

        if (!classArray.isEmpty()) {
            directAccessRecyclerView.setVisibility(View.VISIBLE);
            mDirectAccessAdapter = new HomeDirectAccessAdapter(getActivity(), classArray, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickDirectAccessItem(position);
                }
            });

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4, 1, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0 || position == 1) {
                        return 2;
                    }
                    return 1;
                }
            });

            directAccessRecyclerView.setLayoutManager(mGridLayoutManager);
            if (!mIsAlreadyAddItemDecoration) {
                directAccessRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = 15;
                        outRect.right = 15;
                        outRect.bottom = 8;
                        //前两行（位置0-5）设置top值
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

            directAccessRecyclerView.setAdapter(mDirectAccessAdapter);

        } else {
            directAccessRecyclerView.setVisibility(View.GONE);
        }

        //刷新directAccessBackgroundImageView高度，与directAccessRecyclerView齐平
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 2000);
    }

    private void refreshDirectAccessBackground() {
        if (isVisible()) {
            ImageView directAccessBackImageView = (ImageView) mRootView.findViewById(R.id.iv_direct_access_bg);
            ImageView directAccessImageView = (ImageView) mRootView.findViewById(R.id.iv_direct_access_title);
            RecyclerView directAccessRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_direct_access);
            int height = directAccessRecyclerView.getBottom() - directAccessBackImageView.getBottom();
            ViewGroup.LayoutParams params = directAccessBackImageView.getLayoutParams();
            params.height += height;
            directAccessBackImageView.setLayoutParams(params);

            Log.d(TAG, "directAccessBackImageView bottom is " + directAccessBackImageView.getBottom() + " and directAccessRecyclerView bottom is " + directAccessRecyclerView.getBottom());

            if (directAccessRecyclerView.getBottom() != directAccessBackImageView.getBottom()) {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 500);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIRECT_ACCESS_BACK, 2000);
        }
    }

    private void refreshModuleView(JSONObject moduleItem) {
        ArrayList<HomeModuleBean> homeModuleBeanArray = new ArrayList<HomeModuleBean>();
        homeModuleBeanArray.addAll(JSON.parseArray(moduleItem.getString("modules"), HomeModuleBean.class));
        Log.d(TAG, "homeModuleBeanArray size is " + homeModuleBeanArray.size());

        RecyclerView moduleRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_module);

        if (homeModuleBeanArray == null || homeModuleBeanArray.size() == 0) {
            moduleRecyclerView.setVisibility(View.GONE);
        } else {
            moduleRecyclerView.setVisibility(View.VISIBLE);

            //创建adapter
            mModuleAdapter = new HomeModuleAdapter(getActivity(), homeModuleBeanArray, new HomeModuleAdapter.HomeModuleItemClickListener() {
                @Override
                public void onSubTitleClick(int position) {
                    HomeModuleBean bean = mModuleAdapter.getItem(position);
                    Intent it = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
                    it.putExtra("fenleiid", bean.getSub_class_id());
                    it.putExtra("name", bean.getSub_class_title());
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }

                @Override
                public void onSubItemClick(int position) {
                    clickModuleItem(position);
                }
            });
            //设置layoutManager
            moduleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            if (!mIsAlreadyAddItemDecoration) {
                //添加条目间距
                moduleRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = 30;
                        outRect.right = 30;
                        outRect.bottom = 35;
                        //第一行设置top值
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.top = 35;
                        } else {
                            outRect.top = 0;
                        }
                    }
                });
            }
            //设置adapter
            moduleRecyclerView.setAdapter(mModuleAdapter);
        }
    }

    private void refreshNewProductView() {
        RecyclerView newProductRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_new_goods);

        if (!mNewProductBeans.isEmpty()) {
            newProductRecyclerView.setVisibility(View.VISIBLE);

            mNewProductAdapter = new HomeNewProductAdapter(getActivity(), mNewProductBeans, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickNewProductItem(position);
                }
            });

            newProductRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, 1, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            if (!mIsAlreadyAddItemDecoration) {
                //添加条目间距
                newProductRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildLayoutPosition(view) % 2 == 0) {
                            outRect.left = 15;
                            outRect.right = 8;
                        } else {
                            outRect.left = 8;
                            outRect.right = 15;
                        }
                        outRect.bottom = 15;
                        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                            outRect.top = 15;
                        } else {
                            outRect.top = 0;
                        }
                    }
                });
            }

            newProductRecyclerView.setAdapter(mNewProductAdapter);
        } else {
            newProductRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_msg://消息中心
                if (TextUtils.isEmpty(ShareUtils.getToken(mainActivity.getApplicationContext()))) {
                    ToastShow.Show(mainActivity.getApplicationContext(), "请先登录！");
                    return;
                }
                startActivity(new Intent(getActivity(), SystemMSgActivity.class));
                break;
            case R.id.rl_location://选择城市
                startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.ll_search://搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_scan://二维码扫描
                PermissionsChecker mPermissionsChecked = new PermissionsChecker(mainActivity);
                if (mPermissionsChecked.lacksPermission(Manifest.permission.CAMERA)) {
                    if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else
                    startActivityForResult(new Intent(mainActivity, QRCodeScanActivity.class), REQUEST_CODE_SCAN);
                break;
            case R.id.ll_banner_operation_0:// 附近商品(banner下操作)
                if (mDBUtil.queryAllCity().isEmpty()) {
                    ((MainActivity) getActivity()).getCityData(true);
                } else {
                    gotoNearByGoodsActivity();
                }
                break;
            case R.id.ll_banner_operation_1:// 开发中页面(banner下操作)
                startActivity(new Intent(getActivity(), DevelopingActivity.class));
                break;
            case R.id.ll_banner_operation_2:// 求购(banner下操作)
                Intent intentMiaoMiao = new Intent(getActivity(), QiuListActivity.class);
                startActivity(intentMiaoMiao);
                break;
            case R.id.ll_banner_operation_3:// 限时秒杀(banner下操作)
                Intent intentMiao = new Intent(getActivity(), MiaoshaListActivity.class);
                startActivity(intentMiao);
                break;
            case R.id.ll_banner_operation_4:// 附近小店(banner下操作)
                if (!TextUtils.isEmpty(mCityCode)) {
                    Intent bundle = new Intent();
                    bundle.putExtra("cityCode", mCityCode);
                    bundle.setClass(getActivity(), NearByStoreActivity.class);
                    startActivity(bundle);
                } else if (mLatitude != 0) {
                    Intent bundle = new Intent();
                    bundle.putExtra("latitude", mLatitude);
                    bundle.putExtra("longitude", mLongitude);
                    bundle.setClass(getActivity(), NearByStoreActivity.class);
                    startActivity(bundle);
                } else {
                    ToastShow.Show(getActivity(), "定位失败，请手动选择城市");
                }
                break;
            case R.id.iv_upgrade_shop_owner://升级微店主
                Intent intent = new Intent();
                intent.setClass(getActivity(), UpgradeShopOwnerActivity.class);
                intent.putExtra("url", mUpgradeShopOwnerImageUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void gotoNearByGoodsActivity() {
        if (!TextUtils.isEmpty(mCityCode)) {
            Intent bundle = new Intent();
            bundle.setClass(getActivity(), NearByGoodsActivity.class);
            bundle.putExtra("city_code", mCityCode);
            startActivity(bundle);
        } else if (mLatitude != 0) {
            List<City> cityList = mDBUtil.queryCityByQueryBuilder(mLocateCity);
            if (cityList == null || cityList.isEmpty()) {
                ToastShow.Show(getActivity(), "定位失败");
            } else {
                City city = cityList.get(0);
                Intent bundle = new Intent();
                bundle.setClass(getActivity(), NearByGoodsActivity.class);
                bundle.putExtra("city_code", city.getCitycode());
                startActivity(bundle);
            }
        } else {
            ToastShow.Show(getActivity(), "定位失败");
        }
    }

    /**
     * 特卖页面某商品点击事件
     *
     * @param position 点击条目的位置
     */
    private void clickSpecialActivityItem(int position) {
        HomeSpecialActivityBean specialActivityBean = mSpecialActivityAdapter.getItem(position);
        Log.d(TAG, "clickSpecialActivityItem and goods id is " + specialActivityBean.getGoodsid());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        GoodsBean bean = new GoodsBean();
        bean.setId(Integer.parseInt(specialActivityBean.getGoodsid()));
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("goods", bean);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 专区中商品点击事件
     *
     * @param moreBlockPosition 专区编号*10000 + 点击商品位置
     */
    private void clickModuleItem(int moreBlockPosition) {
        Log.d(TAG, "clicked module position is " + moreBlockPosition / 10000 + " and item position is " + moreBlockPosition % 10000);
        HomeModuleBean moduleBean = mModuleAdapter.getItem(moreBlockPosition / 10000);// 所在专区
        int subPosition = moreBlockPosition % 10000;
        HomeClassBean homeClassBean = moduleBean.getSub_class().get(subPosition);// 获取这个专区的list的item位置
        Intent it = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
        it.putExtra("fenleiid", homeClassBean.getClass_id());
        it.putExtra("name", TextUtils.isEmpty(homeClassBean.getTitle()) ? homeClassBean.getMain_title() : homeClassBean.getTitle());
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    private void clickDirectAccessItem(int position) {
        HomeClassBean bean = mDirectAccessAdapter.getItem(position);
        Log.d(TAG, "clickDirectAccessItem and id is " + bean.getClass_id());
        Intent it = new Intent(mainActivity, ClassifiedGoodsListActivity.class);
        it.putExtra("fenleiid", bean.getClass_id());
        it.putExtra("name", TextUtils.isEmpty(bean.getTitle()) ? bean.getMain_title() : bean.getTitle());
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    private void clickNewProductItem(int position) {
        GoodsBean bean = mNewProductBeans.get(position);
        Log.d(TAG, "clickNewProductItem and goods id is " + bean.getId());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        GoodsBean bean1 = new GoodsBean();
        bean1.setId(bean.getId());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("goods", bean1);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    private void showHomePush(HomeBean homeBean) {
        List<HomeItem> list = JSON.parseArray(homeBean.getData(), HomeItem.class);
        if (list == null || list.isEmpty()) {
            return;
        }
        final HomeItem item = list.get(0);

        String name = ShareUtils.getMsg(mainActivity, "pushname");
        Log.d(TAG, "showHomePush and pushName is " + list.get(0).getName());
        if (!name.equals(list.get(0).getName())) {
            ShareUtils.setMsg(mainActivity, "pushname",
                    list.get(0).getName());
            View view = LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.home_pop_version,
                            null);
            ((TextView) view.findViewById(R.id.name)).setText(item
                    .getName());
            ImageView img = (ImageView) view.findViewById(R.id.img);
            GlideApp.with(mainActivity).load(item.getLogourl()).into(img);

            TextView btn = (TextView) view.findViewById(R.id.button);
            final PopupWindow pushWindows = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            pushWindows.setBackgroundDrawable(new BitmapDrawable());
            pushWindows.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainActivity,
                            GoodsDetailActivity.class);
                    GoodsBean bean = new GoodsBean();
                    bean.setId(Integer.valueOf(item.getMsgid()));
                    bean.setTitle(item.getName());
                    bean.setMarketprice(item.getMarketprice());
                    bean.setProductprice(item.getProductprice());
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("goods", bean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    pushWindows.dismiss();
                }
            });
            view.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            pushWindows.dismiss();
                        }
                    });

        }
    }

    private void handlerGoodsCategoryList(HomeBean homeBean) {
        List<HomeItem> list = JSON.parseArray(homeBean.getData(), HomeItem.class);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (HomeItem item : list) {
            ClassifiedBean cbean = new ClassifiedBean();
            cbean.setId(item.getMsgid());
            cbean.setName(item.getName());
            sClassifiedBeans.add(cbean);
        }
    }

    private void handlerAppBanner(HomeBean homeBean) {
        List<HomeItem> list = JSON.parseArray(homeBean.getData(), HomeItem.class);

        String[] urls = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            urls[i] = AppConfig.Image_URL + list.get(i).getLogourl();
        }

        ClassifiedGoodsListActivity.urlImageList = urls;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    private void getUnreadCount() {
        String token = ShareUtils.getToken(mainActivity
                .getApplicationContext());
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            try {
                AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
                mAsyncHttpClient.post("https://api.shop.example/api/Personal/countMessage", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        JSONObject mJsonObject = JSON.parseObject(content);
                        if (mJsonObject != null && mJsonObject.getInteger("code") == 200) {
                            CountMessageBean mCountMessageBean = JSON.parseObject(mJsonObject.getString("data"), CountMessageBean.class);
                            setUnreadCount(mCountMessageBean.getAllcount() != 0);
                        }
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
     * 设置未读消息提示
     *
     * @param _isUnread 是否有未读消息
     */
    public void setUnreadCount(boolean _isUnread) {
        if (_isUnread) {
            mRootView.findViewById(R.id.msg_count).setVisibility(
                    View.VISIBLE);
        } else {
            if (ChatClient.getInstance().chatManager().getUnreadMsgsCount() != 0) {
                mRootView.findViewById(R.id.msg_count).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.msg_count).setVisibility(View.GONE);
            }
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

    /**
     * 刷新directAccessBackgroundImageView
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_DIRECT_ACCESS_BACK) {
                refreshDirectAccessBackground();
            }
            super.handleMessage(msg);
        }
    };
}
