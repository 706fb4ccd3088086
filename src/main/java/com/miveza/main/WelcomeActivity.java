/*
 * Splash screen that shows a full-screen welcome layout and then opens MainActivity. On API level
 * 23 it first checks the write-settings permission: if the permission is missing, a dialog sends
 * the user to the system settings page, and onActivityResult decides whether to continue or quit.
 * On any other level, or when the permission is already granted, gotoMainActivity opens the main
 * screen after a one-second delay.
 */
package com.miveza.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.easemob.helpdeskdemo.DemoHelper;
import com.easemob.helpdeskdemo.Preferences;

public class WelcomeActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognize the return from the settings screen.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 0;
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is the no-title feature, and flag 1024 is full screen. Both must be set before
        // setContentView to take effect.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.welcome);
        Log.d(TAG, "onCreate");
        // Only API level 23 is checked exactly; every other level skips the permission step.
        if (Build.VERSION.SDK_INT == 23) {
            //先请求并且判断当前是否已经允许权限
            boolean canWrite = Settings.System.canWrite(this);
            if (!canWrite) {
                //如果没有权限提供给用户一个可以点击的弹出框
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("Android 6.0平台需要您授予相关的权限才能继续使用，请在点击确定跳转后点击授予")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //请求指定写入的权限
                                //表示跳转请求写入权限的界面
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + WelcomeActivity.this.getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                            }
                        })
                        .create().show();
            } else {
                gotoMainActivity();
            }
        }else {
            gotoMainActivity();
        }
    }

    private void gotoMainActivity() {
        // The one-second delay keeps the splash on screen. finish removes this activity, so back
        // from MainActivity does not return to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        }, 1000);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult and resultCode is " + resultCode + " and data is " + data);
        // The permission is checked again, because the settings screen does not report the user's
        // choice through resultCode.
        if (Build.VERSION.SDK_INT == 23) {
            if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
                if (!Settings.System.canWrite(this)) {
                    Toast.makeText(this, "缺少必要的权限", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // 装载配置文件
                    Preferences.init(this);
                    // demo init
                    DemoHelper.getInstance().init(this);
                    // The granted path loads the preferences and the helper before starting
                    // MainActivity at once, with no splash delay.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        }
    }
}
