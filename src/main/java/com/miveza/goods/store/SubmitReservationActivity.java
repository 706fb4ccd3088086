/*
 * Shows and submits a bath reservation. It reads the store id, the chosen bath beans and the date
 * and time range from the launching Intent, then fetches store details over HTTP GET to fill the
 * store card. When the store has a nonzero latitude it gets one device location fix, asking for
 * coarse location permission first if needed, and shows the straight-line distance to the store. A
 * bottom popup edits a remark kept in a label, and the submit button confirms in a dialog before
 * sending the reservation and opening a success or failure screen. mLocationClient is shared by
 * startLocate, the permission callback, the location listener and onDestroy.
 */
package com.miveza.goods.store;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.miveza.config.AppConfig;
import com.miveza.entity.store.StoreDetailBean;
import com.miveza.entity.store.StoreReservationBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

/**
 * Handles clicks on the back icon, the remark row and the submit button itself, dispatching them
 * by view id in onClick.
 */
public class SubmitReservationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SubmitReservationActivity.class.getSimpleName();

    //二个Activity之间参数传递所用的常量
    public static final String BUNDLE_KEY_STORE_ID = "storeId";
    /**
     * Holds a Serializable StoreReservationBean whose icon, score, name, remarks and bathId are
     * used; initView and submitReservation dereference it without a null check, so it must be
     * present.
     */
    public static final String BUNDLE_KEY_BATH = "bath";
    /**
     * This bean's name and remarks replace the other bean's only when BUNDLE_KEY_IS_TRUN_BATH is
     * true.
     */
    public static final String BUNDLE_KEY_SELF_RESERVATION = "self_reservation";
    /**
     * Boolean extra, defaulting to false; true picks the self-service bean for display and is sent
     * to the server as "1", false as "0".
     */
    public static final String BUNDLE_KEY_IS_TRUN_BATH = "isTrunBath";
    /**
     * Int extra read as seconds; it is formatted "MM月dd日" for display and sent unchanged as a
     * decimal string, with 0 used when absent.
     */
    public static final String BUNDLE_KEY_RESERVATION_DATE = "reservationDate";
    /**
     * Start and end strings are shown and sent as given, joined on screen as start + " - " + end.
     */
    public static final String BUNDLE_KEY_RESERVATION_START_TIME = "reservationStartTime";
    public static final String BUNDLE_KEY_RESERVATION_END_TIME = "reservationEndTime";

    /**
     * This label is the only store of the remark text: the popup prefills from it and
     * submitReservation reads it.
     */
    private TextView mRemarkTextView;
    private EditText mRemarkEditText;

    private int mStoreId;//店铺id
    /**
     * Stays null until loadData succeeds, so the submit dialog substitutes an empty store name
     * while it is null.
     */
    private StoreDetailBean mStoreDetailBean;//店铺详情的JavaBean。

    //选择的澡堂信息JavaBean
    private StoreReservationBean mStoreReservationBean;
    //返回的自助澡堂的信息JavaBean
    private StoreReservationBean mSelfServiceReservationBean;

    /**
     * A new popup is built on each open and this field is set to null after every dismiss.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_reservation);
        // initData must run first because initView dereferences the beans it reads from the
        // extras.
        initData();
        initView();//在一级页面，接收二个Activity传递的参数，并展示数据。
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != mLocationClient) {
            // The listener already stops, destroys and nulls the client after its first callback,
            // so this runs only when no fix has arrived yet.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    private void initData() {
        //加载一级页面后，首先从二级页面中取出用户选择的款式的信息
        mStoreId=getIntent().getExtras().getInt(BUNDLE_KEY_STORE_ID);
        mStoreReservationBean= (StoreReservationBean) getIntent().getExtras().getSerializable(BUNDLE_KEY_BATH);
        mSelfServiceReservationBean= (StoreReservationBean) getIntent().getExtras().getSerializable(BUNDLE_KEY_SELF_RESERVATION);
    }

    private void initView() {
        //1、在一级页面，先展示用户在上一级面选择的日期，时间与款式的信息
        //2、在展示用户选择的款式的信息时，如果是钟点，则展示钟点的信息，如果为自助，则展示自助的信息。
        if(!TextUtils.isEmpty(mStoreReservationBean.getBathIcon())){//澡堂的图标不为空时
            // The icon URL is AppConfig.Image_URL plus the corrected path, and a failed load shows
            // loading_faild; with an empty icon the view keeps its layout image.
            GlideApp.with(this)
                    .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(mStoreReservationBean.getBathIcon()))
                    .error(R.drawable.loading_faild)
                    .into((ImageView)findViewById(R.id.iv_bath_icon));
        }

        //展示澡堂的名称
        if(getIntent().getBooleanExtra(BUNDLE_KEY_IS_TRUN_BATH,false)){
            //true为自助
            ((TextView)findViewById(R.id.tv_bath)).setText(mSelfServiceReservationBean.getBathName());
            ((TextView)findViewById(R.id.tv_desc)).setText(mSelfServiceReservationBean.getBathRemarks());
        }else{
            //false为钟点
            ((TextView)findViewById(R.id.tv_bath)).setText(mStoreReservationBean.getBathName());
            ((TextView)findViewById(R.id.tv_desc)).setText(mStoreReservationBean.getBathRemarks());
        }

        //展示用户选择的日期
        ((TextView)findViewById(R.id.tv_date)).setText
                (DateTimeUtil.getDateTimeBySecond(getIntent().getIntExtra(BUNDLE_KEY_RESERVATION_DATE,0),"MM月dd日"));

        //展示用户选择的时间段
        ((TextView)findViewById(R.id.tv_period)).setText(getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_START_TIME)+" - "+getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_END_TIME));

        //展示用户选择的款式的星级评分
        ((SimpleRatingBar)findViewById(R.id.rt_store)).setRating(Float.parseFloat(mStoreReservationBean.getBathScore()));

        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        //备注
        findViewById(R.id.rl_remark).setOnClickListener(this);
        //提交预约
        findViewById(R.id.btn_submit_reservation).setOnClickListener(this);

        mRemarkTextView = (TextView) findViewById(R.id.tv_remark);
    }

    private void loadData() {
        // Store details come from a GET with storeID as the only parameter.
        String uri = "http://api.example" + "/api/Store/getStoreDetail";
        RequestParams params = new RequestParams();
        params.put("storeID", String.valueOf(mStoreId));
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(uri, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {//请求到数据的回调
                JSONObject jsonObj = JSON.parseObject(content);
                // Success requires "code" equal to 200; the "item" field is then read as a string
                // and parsed a second time into StoreDetailBean.
                if (null != jsonObj && jsonObj.getInteger("code") == 200) {
                    mStoreDetailBean = JSON.parseObject(jsonObj.getString("item"), StoreDetailBean.class);
                    if (null != mStoreDetailBean) {

                        //指定圆角大小RoundedCorners
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
                        // The store image is cropped with rounded corners of radius 10 and falls
                        // back to loading_faild on error.
                        GlideApp.with(SubmitReservationActivity.this)
                                .load(AppConfig.Image_URL+StringUtil.correctImageUrl(mStoreDetailBean.getStoreImg()))
                                .error(R.drawable.loading_faild)
                                .apply( options)
                                .into((ImageView) findViewById(R.id.iv_store));
                        ((TextView) findViewById(R.id.tv_store_name)).setText(mStoreDetailBean.getStoreName());
                        ((TextView) findViewById(R.id.tv_store_address)).setText(mStoreDetailBean.getStoreAddress());

                        //店铺有纬度信息时才进行定位
                        if(mStoreDetailBean.getLatitude()!=0){
                            // A latitude of 0 is taken to mean no coordinates, so no location is
                            // requested and the distance row is not touched.
                            startLocate();
                        }
                    }
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure only calls the superclass handler; the store card stays
                // unfilled and mStoreDetailBean stays null.
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                //点击返回
                finish();
                break;
            case R.id.btn_submit_reservation:
                //点击提交预约
                String message1="您将预约"+(mStoreDetailBean==null?"":mStoreDetailBean.getStoreName())+"店铺的"+ DateTimeUtil.getDateTimeBySecond(getIntent().getIntExtra(BUNDLE_KEY_RESERVATION_DATE,0),"MM月dd日")+
                        getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_START_TIME)+" - "+getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_END_TIME)+"的";

                // The confirmation text is "您将预约" + store name + "店铺的" + formatted date + start +
                // " - " + end + "的" + bath name, with the bath name taken from the same bean
                // initView displayed.
                if(getIntent().getBooleanExtra(BUNDLE_KEY_IS_TRUN_BATH,false)){
                    //true为自助
                    message1+=mSelfServiceReservationBean.getBathName();
                }else{
                    //false为钟点
                    message1+=mStoreReservationBean.getBathName();
                }

                final AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(this);
                normalDialog.setTitle("是否确认提交预约")
                        .setMessage(message1)
                        .setNegativeButton("取消",null);
                // Only the positive button sends the request; the negative button has a null
                // listener, so it just closes the dialog.
                normalDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //提交预约到服务器端
                                submitReservation();
                            }
                        });
                // 显示
                normalDialog.show();
                break;
            case R.id.rl_remark:
                //点击备注
                showRemarkPopupWindow();
                break;
        }
    }

    //弹出备注的PopupWindow
    private void showRemarkPopupWindow(){
        // The popup content is inflated without a parent; its EditText goes into mRemarkEditText
        // for the confirm handler and the delayed focus task.
        View view = LayoutInflater.from(this).inflate(R.layout.reservation_remark, null, false);
        mRemarkEditText=(EditText)view.findViewById(R.id.et_discuss);
        // A remark saved earlier is copied back so reopening continues editing instead of starting
        // empty.
        if(!TextUtils.isEmpty(mRemarkTextView.getText().toString())){
            //已有备注时，带入输入框
            mRemarkEditText.setText(mRemarkTextView.getText().toString());
        }

        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        //设置Popwindow的属性。
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        // A touch outside the popup dismisses it and clears the field; returning false leaves the
        // event to the popup's normal handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                return false;
            }
        });
        // Focusable lets the EditText take keyboard input, and ADJUST_RESIZE resizes the window so
        // the keyboard does not cover the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Color 0 gives a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0);//颜色填充
        mPopupWindow.setBackgroundDrawable(dw);
        // The popup is anchored to the bottom edge, full width and as tall as its content.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Confirm stores the trimmed text, so a remark of only spaces becomes empty and is later
        // left out of the request.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定后，将备注显示到页面上
               mRemarkTextView.setText(mRemarkEditText.getText().toString().trim());
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        //弹出输入法
        new Handler().postDelayed(new Runnable() {
            // Runs 200 ms after the popup is shown, then focuses the field and asks the input
            // method to show the keyboard.
            public void run() {
                mRemarkEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mRemarkEditText, 0);
            }

        }, 200);
    }

    /**
     * Sends every reservation field as query parameters of a GET, with the user token from
     * ShareUtils.
     */
    private void submitReservation(){
        //提交预约到服务器
        String uri = "https://api.example" + "/api/Reservation/submitReservation";
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("storeId",String.valueOf(mStoreId));
        // The bathId is always read from the BUNDLE_KEY_BATH bean, whichever bean was displayed.
        params.put("bathId",String.valueOf(mStoreReservationBean.getBathId()));
        params.put("reservationDate",String.valueOf(getIntent().getIntExtra(BUNDLE_KEY_RESERVATION_DATE,0)));
        params.put("reservationStartTime",getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_START_TIME));
        params.put("reservationEndTime",getIntent().getStringExtra(BUNDLE_KEY_RESERVATION_END_TIME));
        params.put("isTrunBath",getIntent().getBooleanExtra(BUNDLE_KEY_IS_TRUN_BATH,false)?String.valueOf(1):String.valueOf(0));
        // The remarks parameter is sent only when the label is non-empty.
        if(!TextUtils.isEmpty(mRemarkTextView.getText().toString())){
            //remark的字符不能为空，才能存入后台
            params.put("remarks", mRemarkTextView.getText().toString());
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(uri, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {//请求到数据的回调
                JSONObject jsonObj = JSON.parseObject(content);
                if (null != jsonObj && jsonObj.getInteger("code") == 200) {
                    // On code 200 the success screen opens and this one finishes, so back does not
                    // return here.
                    startActivity(new Intent(SubmitReservationActivity.this, MakeReservationSuccessActivity.class));
                    finish();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                    Intent intent=new Intent(SubmitReservationActivity.this, MakeReservationFailedActivity.class);
                    // The server's "msg" is passed to the failure screen only when present and
                    // non-empty; this screen stays open underneath.
                    if(null != jsonObj && !TextUtils.isEmpty(jsonObj.getString("msg"))){
                        //msg不为空时，传给失败页面展示
                        intent.putExtra("msg",jsonObj.getString("msg"));
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure opens the failure screen with no message.
                startActivity(new Intent(SubmitReservationActivity.this, MakeReservationFailedActivity.class));
            }
        });
    }

    ///////////////////////////定位
    private static final int REQUEST_LOCATION_CODE = 1;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明mLocationListener回调监听器
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
           // The client is torn down on the first callback, so each startLocate yields at most one
           // handled fix.
           if(mLocationClient!=null){
               mLocationClient.stopLocation();
               mLocationClient.onDestroy();
               mLocationClient = null;
           }

            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    LatLng lagMapEnd=new LatLng(mStoreDetailBean.getLatitude(), mStoreDetailBean.getLongitude());
                    LatLng lagMapStart=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // calculateLineDistance returns the straight-line distance in meters between
                    // the store coordinates and the device fix.
                    float distance=AMapUtils.calculateLineDistance(lagMapEnd,lagMapStart);
                    Log.d(TAG,"onLocationChanged and distance is "+distance);
                    findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                    // Up to 1000 m the value is truncated to whole meters, e.g. 850.7 gives
                    // "距离850m"; above that it is divided by 1000 and rounded to two decimals, e.g.
                    // 2345.6 gives "距离2.35km".
                    if(distance<=1000){
                        //距离小于1000m时，
                        ((TextView) findViewById(R.id.tv_distance)).setText("距离"+ String.format("%d",(int) distance)+"m");//米单位
                    }else{
                        //距离大于1000m时，
                        ((TextView) findViewById(R.id.tv_distance)).setText("距离"+ String.format("%.2f",distance/1000)+"km");//千米单位
                    }

                }else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e(TAG,"location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }else{
                Log.d(TAG,"amapLocation is null");
            }
        }
    };
    //启动定位
    private void startLocate() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks the client for the most recent fix rather than a stream of updates.
        option.setOnceLocationLatest(true);

        //设置是否返回地址信息（默认返回地址信息）
        option.setNeedAddress(true);
        //设置联网超时时间
        option.setHttpTimeOut(20000);
        //设置定位参数
        mLocationClient.setLocationOption(option);
        // Without coarse location permission the client is left configured but not started, and
        // the permission result decides whether it starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
            return;
        }
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested; if it is
        // denied the client is never started and onDestroy releases it.
        if (requestCode == REQUEST_LOCATION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.startLocation();
        }
    }
}
