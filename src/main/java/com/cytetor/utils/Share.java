/*
 * Builds WeChat and QQ share requests from a ShareBean looked up by a type key, and shows a
 * full-screen popup whose buttons send them. One of the intview methods runs first: it stores the
 * title and icon fields that sharewxyaoqing and onClickShare read later, when a button is tapped,
 * then inflates layou_share and wires each button. A WeChat web-page share gets a thumbnail only
 * if a file named after the last URL segment of the icon already exists under
 * AppApplication.ImagePath; down and getImageURI write such files. intview1 instead shares the
 * screenshot file from AppConfig.getShotFile as an image and finishes the activity one second
 * later.
 */
package com.cytetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.AppConfig;
import com.miveza.entity.ShareBean;
import com.miveza.main.AppApplication;
import com.miveza.main.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Share {

    /**
     * Host activity, used to inflate the popup, for Glide and the QQ SDK, and finished by
     * intview1's buttons.
     */
    private Activity at;
    private Tencent mTencent;
    public ImageView iv;
    public PopupWindow window;
    /**
     * Set by every intview method; a non-empty value replaces the bean's title and description in
     * WeChat web shares and in onClickShare.
     */
    String title;
    int type;
    /**
     * Remote image URL set by intview2 and cleared by intview. When non-null it picks the cached
     * thumbnail file and the QQ imageUrl in place of the bean's icon.
     */
    String icon;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this Share. intview1 posts its delayed finish here, and down sends it the saved
     * file.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (type){
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    /**
     * Default QQ callback passed to shareToQQ; the two-argument constructor replaces it when given
     * a non-null listener.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }
        @Override
        public void onComplete(Object response) {

        }
        @Override
        public void onError(UiError e) {


        }
    };

    /**
     * Sends a WeChat web-page share for the bean stored under type, with id appended to its URL: a
     * shareurl ending in "id=" and an id of "42" give a URL ending in "id=42". Returns without
     * sending if no bean exists.
     */
    public void sharewxyaoqing(Context context, String type, boolean isSendToTimeLine, String id) {
        ShareBean bean = UserInfoUtil.getShare(context, type);
        if (null == bean)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getShareurl() + id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The popup title wins over the bean's text and is used as both title and description.
        if (title.length() > 0) {
            msg.title = title;
            msg.description = title;
        } else {
            msg.title = bean.getSharetitle();
            msg.description = bean.getSharedescription();
        }
        File dcimFile;
        // The thumbnail name is the last path segment, so an icon ending in "/img/a.jpg" looks for
        // ImagePath + "a.jpg", the same name that down writes.
        if(icon!=null){
            String[] dcimSplicts = icon.split("/");
            String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
            dcimFile = new File(AppApplication.ImagePath + dcimFileName);
            LogUtil.i("dcimFile.exists()  " + dcimFile.exists());
        }else{
            String[] dcimSplicts = bean.getShareicon().split("/");
            String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
            dcimFile = new File(AppApplication.ImagePath + dcimFileName);
        }
        LogUtil.i("dcimFile.exists()  " + dcimFile.exists());
        // If the file is absent, the message is sent without thumbData.
        if (dcimFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(dcimFile.getAbsolutePath());
            Bitmap resizedbitmap = ViewHolder.zoomImage(bitmap, 100, 100);
            msg.thumbData = Util.bmpToByteArray(resizedbitmap, true);

        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the current milliseconds with "webpage" gives each request its own transaction
        // string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true posts to the timeline, false sends to a chat session.
        req.scene = isSendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        req.openId = getOpenId();
        api.sendReq(req);
    }

    /**
     * Same as sharewxyaoqing, but it ignores the title and icon fields, always uses the bean's
     * text and icon, and scales the thumbnail to 200x200 instead of 100x100.
     */
    public void sharewxyaoqing1(Context context, String type, boolean isSendToTimeLine, String id) {
        ShareBean bean = UserInfoUtil.getShare(context, type);
        if (null == bean)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getShareurl() + id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getSharetitle();
        msg.description = bean.getSharedescription();
        String[] dcimSplicts = bean.getShareicon().split("/");
        String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
        File dcimFile = new File(AppApplication.ImagePath + dcimFileName);
        LogUtil.i("dcimFile.exists()  " + dcimFile.exists());
        if (dcimFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(dcimFile.getAbsolutePath());
            Bitmap resizedbitmap = ViewHolder.zoomImage(bitmap, 200, 200);
            msg.thumbData = Util.bmpToByteArray(resizedbitmap, true);

        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isSendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        req.openId = getOpenId();
        api.sendReq(req);
    }

    /**
     * Shows a full-screen popup. Its buttons share the bean for sharecode with sharecodeid
     * appended to its URL.
     */
    public void intview(View view, String sharecode, String sharecodeid,String title) {
        // The fields are read only when a button is tapped. Clearing icon makes both WeChat and QQ
        // use the bean's icon.
        this.title = title ;
        this.icon = null ;
        final View outerView = LayoutInflater.from(at.getApplicationContext()).inflate(R.layout.layou_share, null);//外部布局
        iv = (ImageView) outerView.findViewById(R.id.weixin);
        window = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        // A tap on the popup background dismisses it and drops the reference. The share buttons
        // dismiss it but keep window set.
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                window=null;
            }
        });
        outerView.findViewById(R.id.shareweixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // false sends to a chat session; the next listener passes true for the timeline.
                sharewxyaoqing(at.getApplicationContext(), sharecode, false, sharecodeid);
            }
        });
        outerView.findViewById(R.id.sharefriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharewxyaoqing(at.getApplicationContext(), sharecode, true, sharecodeid);
                window.dismiss();
            }
        });
        outerView.findViewById(R.id.shareqq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                onClickShare(sharecode,sharecodeid);
            }
        });
    }

    /**
     * Glide loads the URL as a bitmap asynchronously. On success it writes a JPEG at quality 100
     * to ImagePath plus the URL's last segment, which is where sharewxyaoqing looks, and then
     * sends the File to handler. Any exception while writing is printed and dropped.
     */
    private void down(String dicmurl) {
        Glide.with(at)
                .asBitmap()
                .load(dicmurl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        //成功加载后操作
                        try {
                            String[] dcimSplicts = dicmurl.split("/");
                            String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
                            String file = AppApplication.ImagePath + dcimFileName;
                            File f = new File(file);
                            FileOutputStream outputStream = null;
                            outputStream = new FileOutputStream(f);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                            if (handler != null) {
                                Message msg = new Message();
                                msg.obj = f.getAbsoluteFile();
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Like intview, but it keeps icon and starts down(icon) before the popup shows, so the
     * thumbnail can be cached before a WeChat button is tapped. A share sent before the download
     * finishes goes without a thumbnail.
     */
    public void intview2(View view, String sharecode, String sharecodeid,String title,String icon) {
        this.title = title ;
        this.icon = icon ;
        down(icon); ;
        final View outerView = LayoutInflater.from(at.getApplicationContext()).inflate(R.layout.layou_share, null);//外部布局
        iv = (ImageView) outerView.findViewById(R.id.weixin);
        window = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                window=null;
            }
        });
        outerView.findViewById(R.id.shareweixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                sharewxyaoqing(at.getApplicationContext(), sharecode, false, sharecodeid);
            }
        });
        outerView.findViewById(R.id.sharefriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharewxyaoqing(at.getApplicationContext(), sharecode, true, sharecodeid);
                window.dismiss();
            }
        });
        outerView.findViewById(R.id.shareqq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                onClickShare(sharecode,sharecodeid);
            }
        });
    }

    /**
     * Shares the screenshot image rather than a web page. It leaves icon unchanged, and each share
     * button schedules at.finish() one second later.
     */
    public void intview1(View view,String title) {
        this.title = title ;
        final View outerView = LayoutInflater.from(at.getApplicationContext()).inflate(R.layout.layou_share, null);//外部布局
        iv = (ImageView) outerView.findViewById(R.id.weixin);
        window = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                window=null;
            }
        });
        outerView.findViewById(R.id.shareweixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // postDelayed returns at once, so the share call below runs first and the activity
                // finishes 1000 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        at.finish();
                    }
                }, 1000);
                onClickWeiXinShare(at.getApplicationContext(), false);
            }
        });
        outerView.findViewById(R.id.sharefriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickWeiXinShare(at.getApplicationContext(), true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        at.finish();
                    }
                }, 1000);
                window.dismiss();
            }
        });
        outerView.findViewById(R.id.shareqq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        at.finish();
                    }
                }, 1000);
                onClickQQShare();
            }
        });
    }


    public Share(Activity at) {
        this.at = at;
    }

    /**
     * A null listener keeps the default one declared above.
     */
    public Share(Activity at, IUiListener qqShareListener) {
        this.at = at;
        if (qqShareListener != null) {
            this.qqShareListener = qqShareListener;
        }
    }

    /**
     * Builds the QQ share Bundle. The title and summary follow the same rule as WeChat, and
     * targetUrl is shareurl + id. The bean's shareicon is joined to AppConfig.Image_URL here,
     * while the WeChat thumbnail uses only its last segment.
     */
    private void onClickShare(String type, String id) {
        ShareBean bean = UserInfoUtil.getShare(at.getApplicationContext(), type);
        if (null == bean)
            return;
        // A new Tencent instance is created on every share and stored in mTencent.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", at);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (title.length() > 0) {
            params.putString("title", title);
            params.putString("summary", title);
        } else {
            params.putString("title", bean.getSharetitle());
            params.putString("summary", bean.getSharedescription());
        }
        params.putString("targetUrl", bean.getShareurl() + id);
        LogUtil.i(AppConfig.Image_URL + bean.getShareicon());
        if(icon!=null){
            params.putString("imageUrl", icon);
        }else{
            params.putString("imageUrl", AppConfig.Image_URL + bean.getShareicon());
        }
        params.putString("appName", at.getApplicationContext().getString(R.string.app_name));
        params.putInt("cflag", 0);
        mTencent.shareToQQ(at, params, qqShareListener);
    }

    /**
     * Decodes the screenshot file and sends the full bitmap as a WXImageObject with a 100x100
     * thumbnail.
     */
    private void onClickWeiXinShare(Context context, boolean isSendToTimeLine) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        File dcimFile = AppConfig.getShotFile();
        Bitmap bitmap = BitmapFactory.decodeFile(dcimFile.getAbsolutePath());
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        LogUtil.i("dcimFile.exists()  " + dcimFile.exists());
        Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        // Recycling has to stay after both the WXImageObject constructor and createScaledBitmap,
        // because both read this bitmap.
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(resizedbitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isSendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        req.openId = getOpenId();
        LogUtil.i("dcimFile.exists()  " + api + req);
        api.sendReq(req);
    }

    /**
     * Shares the local screenshot path to QQ as an image, with fixed req_type, appName and cflag
     * values.
     */
    private void onClickQQShare() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", at);
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", AppConfig.getShotFile().getAbsolutePath());
        params.putString("appName", "LPS CRM");
        params.putInt("cflag", 2);
        mTencent.shareToQQ(at, params, qqShareListener);
    }

    /**
     * Always looks up the "appsharehome" bean, appends no id to the URL and uses a 200x200
     * thumbnail; the title and icon fields are not read.
     */
    public static void sharewxweb(Context context, String type, boolean isSendToTimeLine) {
        ShareBean bean = UserInfoUtil.getShare(context, "appsharehome");
        if (null == bean)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getShareurl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getSharetitle();
        msg.description = bean.getSharedescription();
        String[] dcimSplicts = bean.getShareicon().split("/");
        String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
        File dcimFile = new File(AppApplication.ImagePath + dcimFileName);
        if (dcimFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(dcimFile.getAbsolutePath());
            Bitmap resizedbitmap = ViewHolder.zoomImage(bitmap, 200, 200);
            msg.thumbData = Util.bmpToByteArray(resizedbitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isSendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        req.openId = getOpenId();
        api.sendReq(req);

    }

    /**
     * At 1700000000000 ms, "webpage" gives "webpage1700000000000" and null gives just
     * "1700000000000".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Opens the system chooser for an ACTION_SEND of ImagePath + "/temp.png".
     * FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity.
     */
    public static void shareImage(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri screenshotUri = Uri.fromFile(new File(AppApplication.ImagePath + "/temp.png"));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "I have successfully share my message through my app");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//注意此处
        context.startActivity(Intent.createChooser(intent, context.getText(R.string.app_name)));
    }

    private static String getOpenId() {
        return "";
    }

    /**
     * Returns the cached file's Uri if the file exists. Otherwise it runs a blocking GET with a 5
     * s connect timeout, so it must not run on the main thread. Any response code other than 200
     * returns null, and connection errors are thrown.
     */
    public static Uri getImageURI(String url) throws Exception {
        String[] dcimSplicts = url.split("/");
        String dcimFileName = dcimSplicts[dcimSplicts.length - 1];
        File file = new File(AppApplication.ImagePath + dcimFileName);
        if (file.exists())
            return Uri.fromFile(file);
        URL realUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true); //表示从服务器获取数据
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream();
            FileOutputStream fileOutputStream = null;
            // Set only after a full copy, so the finally block deletes a partial file and a later
            // call cannot treat a truncated file as cached.
            boolean complete = false;
            try {
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
                // Clearing the stream after a successful close keeps the finally block from
                // closing it again.
                fileOutputStream = null;
                complete = true;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
                conn.disconnect();
                if (!complete) {
                    file.delete();
                }
            }
            return Uri.fromFile(file);
        } else {
            return null;
        }
    }

}
