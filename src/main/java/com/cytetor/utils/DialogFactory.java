/*
 * Builds dialogs for the app. Two of them are custom-layout dialogs whose window width is set to
 * 70% of the screen width, with the message placed in the tvLoad text view, and they are returned
 * unshown. The third is a standard alert with a title, a message and one confirm button, which is
 * shown at once.
 */
package com.cytetor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.miveza.main.R;

public class DialogFactory {

	// 请求服务器数据Dialog
	public static Dialog creatRequestDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		// 加载页面
		dialog.setContentView(R.layout.dialog_layout);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = Utils.getScreenWidth(context);
		// For example, a screen width of 1080 gives a width of 756.
		params.width = (int) (width * 0.7);
		TextView tv = (TextView) dialog.findViewById(R.id.tvLoad);
		tv.setText(message);
		return dialog;
	}
	
	public static Dialog creatExitDialog(Context context, String message) {
		// Matches creatRequestDialog except for the layout, which must also contain a tvLoad view.
		Dialog dialog = new Dialog(context, R.style.dialog);
		// 加载页面
		dialog.setContentView(R.layout.dialog_exit_layout);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = Utils.getScreenWidth(context);
		params.width = (int) (width * 0.7);
		TextView tv = (TextView) dialog.findViewById(R.id.tvLoad);
		tv.setText(message);
		return dialog;
	}
	
	/**Normal Alert**/
	public static void ToastDialog(Context context, String title, String ToastMessage) {
		// The button has a null listener, so tapping it only dismisses the alert.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(ToastMessage)
				.setPositiveButton("确定", null).create().show();
	}
}
