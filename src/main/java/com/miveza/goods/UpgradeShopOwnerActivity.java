/*
 * Shows one image from the URL in the "url" extra inside a WebView, and saves it to the device
 * when save is tapped. The URL is HTML-escaped into an img tag sized to the full width. Glide
 * fetches the bitmap, and a background thread writes it to a fixed file under
 * AppApplication.ImagePath and broadcasts a media scan. The thread reports back through mHandler
 * with MSG_DOWNLOAD_SUCCESS or MSG_DOWNLOAD_FAILED, and the handler hides the progress bar and
 * shows a toast.
 */
package com.miveza.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cytetor.utils.FileUtil;
import com.miveza.config.ToastShow;
import com.miveza.main.AppApplication;
import com.miveza.main.R;

import java.io.File;

/**
 * 升级店主页面
 */
public class UpgradeShopOwnerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = UpgradeShopOwnerActivity.class.getSimpleName();

    /**
     * Intent extra key holding the image URL, read once in initData.
     */
    public static final String BUNDLE_KEY_IMAGE_URL = "url";

    private static final int MSG_DOWNLOAD_SUCCESS = 1;

    private static final int MSG_DOWNLOAD_FAILED = 2;

    private String mUrl;

    private WebView mWebView;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_shop_owner);
        // initData must run before initView because the page markup is built from mUrl.
        initData();
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_IMAGE_URL);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.wb_image);
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        //设置支持缩放
        //设置允许缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);

        StringBuilder sb = new StringBuilder();
        // 图片地址转义后再放入HTML属性中
        sb.append("<html><header><style type=\"text/css\"> img {width:100%;height:auto;}body {}</style></header><body>").append("<img src=\"").append(TextUtils.htmlEncode(String.valueOf(mUrl))).append("\"").append(" alt=\"\"").append(" />").append("</body></html>");


        mWebView.loadData(sb.toString(), "text/html", "utf-8");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                Log.d(TAG, "click save button");
                downloadImage();
                break;
            default:
                break;
        }
    }

    /**
     * A Handler built with no Looper argument uses the creating thread's Looper, here the main
     * thread, so handleMessage may touch views even though the save thread posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    mProgressBar.setVisibility(View.GONE);
                    ToastShow.Show(UpgradeShopOwnerActivity.this, "下载成功，请在相册中查看");
                    break;
                case MSG_DOWNLOAD_FAILED:
                    mProgressBar.setVisibility(View.GONE);
                    ToastShow.showSuccess(UpgradeShopOwnerActivity.this, "下载失败");
                    break;
                default:
                    break;
            }
        }
    };

    private void downloadImage() {

        // Stays visible until the handler receives either result message.
        mProgressBar.setVisibility(View.VISIBLE);


        // Glide decodes the URL into a bitmap and calls back on the main thread, so the file write
        // is moved to a new thread.
        Glide.with(this).asBitmap().load(mUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (resource != null) {
                            String path = AppApplication.ImagePath + "升级店主.png";
                            File file = new File(path);
                            // The earlier file is deleted first, so the exists check below
                            // reflects this save rather than a previous one.
                            file.delete();
                            FileUtil.saveBitmap(resource, path);


                            if (file.exists()) {
                                // The media-scan broadcast adds the new file to the device's media
                                // index so gallery apps can see it.
                                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                localIntent.setData(Uri.fromFile(file));
                                sendBroadcast(localIntent);
                                mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed fetch reports through the same handler message as a failed save.
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            }
        });

    }
}
