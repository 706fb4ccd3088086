/*
 * Shows a product share card with its name, price, image and a QR code for its share link, then
 * screenshots it and opens the share flow. All data comes from the launching Intent's extras. The
 * type extra picks which stored share configuration supplies the URL prefix, and the shareid extra
 * is appended to it. Two delayed posts on one Handler take the screenshot after 500 ms and start
 * sharing after 1500 ms, and onDestroy cancels both.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.cytetor.utils.QrCodeUtil;
import com.cytetor.utils.ScreenShot;
import com.cytetor.utils.Share;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.entity.ShareBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;

import java.io.File;

public class ShareCodeActivity extends BaseActivity {

    private ImageView Image;
    Handler handler = new Handler();
    private String name = "";
    private String price ;
    private String iamge ;
    /**
     * Read from the shareid extra and appended to the configuration's share URL to form the QR
     * content.
     */
    private String sharecode;
    TextView Title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharecode);
        initView();
    }

    private void initView() {

        Bundle bundle = this.getIntent().getExtras();
        name = bundle.getString("name");
        price = bundle.getString("price");
        iamge = bundle.getString("iamge");
        sharecode = bundle.getString("shareid");
        // getInt returns 0 when type is absent, which falls through to the default
        // appsharegoodsdetail configuration.
        int type = bundle.getInt("type");
        Title = (TextView) findViewById(butterknife.R.id.title);
        Image = (ImageView) findViewById(R.id.Goods_img);

        ShareBean shareBean;
        if(type==1){
            shareBean = UserInfoUtil.getShare(getApplicationContext(), "appsharegoodsgroupdetail");
        }else if(type==2){
            shareBean = UserInfoUtil.getShare(getApplicationContext(), "appsharegoodsseconddetail");
        }else {
            shareBean = UserInfoUtil.getShare(getApplicationContext(), "appsharegoodsdetail");
        }

        // With no stored configuration the QR image is left unset; an encoding failure is only
        // printed.
        if(null!=shareBean) {
            try {
                Bitmap logoMap = QrCodeUtil.createQRCode(shareBean.getShareurl() + sharecode, 1000, 0);
                Image.setImageBitmap(logoMap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        TextView TV1 = (TextView) findViewById(R.id.Goods_Name_TV);
        TextView TV2 = (TextView) findViewById(R.id.Goods_price_TV);
        ImageView Goodsimg = (ImageView) findViewById(R.id.goodsimg);
        TV1.setText(name);
        Title.setText(name);
        // A price without "Y" or "￥" gets the "￥" prefix: "99" becomes "￥99", while "￥99" is shown
        // unchanged.
        if(!price.contains("Y") &&!price.contains("￥")){
            price="￥"+price;
        }
        TV2.setText(price);
        // Glide loads the product picture asynchronously, resized to 400 by 400.
        GlideApp.with(getApplicationContext()).load(iamge).override(400,400).into(Goodsimg);

        // The screenshot is written to AppConfig's shot file 500 ms after setup, once the views
        // have had a chance to lay out.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                String filepath = AppConfig.getShotFile().getAbsolutePath();
                ScreenShot.shoot(ShareCodeActivity.this, filepath);
            }

        },500);

        // Sharing starts one second after the screenshot post and uses the title view and the
        // product name.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                Share  share= new Share(ShareCodeActivity.this);
                share.intview1(Title,name);

            }

        },1500);
    }

    @Override
    protected void onDestroy() {
        // Removes both pending posts so neither the screenshot nor the share runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void shareMsg(String title, String subject,
                         String msgText, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path sends plain text only.
        if (imagePath == null || imagePath.equals("")) {
            intent.setType("text/plain");
        } else {
            File f = new File(imagePath);
            // If the path names no existing file, neither the type nor the stream extra is set.
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, title));
    }


}
