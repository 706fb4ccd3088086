package com.miveza.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cytetor.utils.DialogFactory;
import com.cytetor.utils.OnDialogClickListener;

/**
 * Base of the app's screens: the request and progress dialogs, the confirm pop-ups and a delayed finish.
 */
public class BaseActivity extends AppCompatActivity {
    /** Message that finishes the screen. */
    private static final int MSG_FINISH = -100;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FINISH) {
                finish();
            }
        }
    };
    private Dialog mDialog;
    private ProgressDialog mProgressDialog;
    private AlertDialog mDeleteDialog;

    public void showRequestDialog(String sHint) {
        closeRequestDialog();
        mDialog = DialogFactory.creatRequestDialog(this, sHint);
        mDialog.show();
    }

    public void closeRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void openProgressDialog(String message) {
        closeProgressDialog();
        mProgressDialog = ProgressDialog.show(this, null, message);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** Finishes the screen after the given delay, so that a toast can show first. */
    public void finishdely(long delayMillis) {
        mHandler.sendEmptyMessageDelayed(MSG_FINISH, delayMillis);
    }

    /** Shows the message; confirming opens the given screen. */
    public void showAlert(View parent, String msg, final Intent intent) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /** Prepares the delete confirmation; the listener hears the choice with the given dialog id. */
    public void initDeleteWindows(final int dialogId, final OnDialogClickListener listener) {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickListener(which == DialogInterface.BUTTON_POSITIVE, dialogId);
            }
        };
        mDeleteDialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", choice)
                .setNegativeButton("取消", choice).create();
    }

    public void showDelete(View parent, String msg) {
        mDeleteDialog.setMessage(msg);
        mDeleteDialog.show();
    }

    /** The share button; screens that share override it. */
    public void share(View v) {
    }

    /** The exit pop-up; screens that have one override it. */
    public void showExit(View view, String msg) {
    }
}
