/*
 * Shows the signed-in user's member card: a QR code built from the user id, the avatar, a display
 * name, level and phone. onCreate binds the annotated views through ButterKnife, then loadData
 * reads the cached user info for the stored token and fills them. The back button finishes the
 * activity.
 */
package com.miveza.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.cytetor.utils.QrCodeUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.XCRoundRectImageView;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.R;

public class MyVipCodeActivity extends AppCompatActivity {

    private static final String TAG = MyVipCodeActivity.class.getSimpleName();
    @BindView(R.id.iv_my_vip_code)
    ImageView mMyVipCodeImageView;
    @BindView(R.id.iv_avatar)
    XCRoundRectImageView mAvatarImageView;
    @BindView(R.id.tv_nick_name)
    TextView mNickNameTextView;
    @BindView(R.id.tv_level)
    TextView mLevelTextView;
    @BindView(R.id.tv_phone)
    TextView mPhoneTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_code);
        ButterKnife.bind(this);
        loadData();
    }

    private void loadData() {
        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo(this, ShareUtils.getToken(this));
        String source = userInfoBean.getId();
        Log.d(TAG, "loadData: source is " + source);
        // NO_WRAP keeps the encoded id on one line with no trailing newline; getBytes uses the
        // platform default charset. Example: id "12" becomes "MTI=".
        source = Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
        try {
            // On WriterException the code image is left empty, and the rest of the screen still
            // loads.
            Bitmap bitmap = QrCodeUtil.createQRCode(source, 1000, 500);
            mMyVipCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
            // Backslashes in the stored URL become forward slashes, and the image is cropped to
            // 300 by 300. A local drawable shows if loading fails, and an empty avatar loads
            // nothing.
            GlideApp.with(this)
                    .load(userInfoBean.getAvatar().replace("\\", "/"))
                    .centerCrop()
                    .override(300, 300)
                    .error(R.drawable.test8)
                    .into(mAvatarImageView);
        }
        if (TextUtils.isEmpty(userInfoBean.getNickname())) {
            // mask the middle four digits of the phone number
            String mobile = userInfoBean.getMobile();
            // Example: "12345678901" becomes "123****8901"; a mobile shorter than 7 characters
            // makes substring throw.
            String replace = mobile.substring(0, 3) + "****" + mobile.substring(7);
            // The masked mobile gets a fixed prefix.
            mNickNameTextView.setText("示例商城_" + replace);
        } else {
            mNickNameTextView.setText(userInfoBean.getNickname());
        }
        mLevelTextView.setText(userInfoBean.getLevelname());
        mPhoneTextView.setText(userInfoBean.getMobile());
    }

    @OnClick(R.id.iv_back)
    void onViewClick(View v) {
        // Only the back button is routed here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }
}
