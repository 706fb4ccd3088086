/*
 * Shows one or more images full screen in a swipeable pager and saves the current page's image to
 * local storage. onCreate reads the extras first (index, type, and one URL or an array of URLs),
 * then builds the pager and adapter, then fills the adapter with one zoomable page per URL. The
 * save button takes the pager's current item, downloads that URL as a bitmap with Glide and writes
 * it on a worker thread. It reports back through mHandler, which closes the progress dialog.
 */
package com.cytetor.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.lcp.imagebrowsing.ZoomImageView;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.config.ToastShow;
import com.miveza.main.AppApplication;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBig extends BaseActivity {

	private final static String TAG = ImageBig.class.getSimpleName();

	private ViewPager pager;
	private TextView save;
	private PagerViewAdapter mAdapter;
	/**
	 * Starting page from the index extra; the save button later overwrites it with the pager's
	 * current item.
	 */
	private int mCurrentPage = 0;
	/**
	 * Decode size passed to Glide: the width is always the screen width, and the height is the
	 * screen width for type 0 (a square box) and the screen height otherwise.
	 */
	private int targetHeight;
	private int targetWidth;
	int type = 0;

	private List<View> list;
	private String[] ImageUrls;
	
	/**
	 * Every message closes the request dialog; only what 1 also shows the success toast. The
	 * already-saved path and a successful background save post 1 here, a failed load or save posts
	 * 0, so the UI work stays on the thread that created the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeRequestDialog();
			if (msg.what == 1) {
				ToastShow.showSuccess(getApplicationContext(), "保存成功！");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_check);
		// loadData reads ImageUrls and the target sizes set by initData and fills the pager and
		// adapter created by initView, so it must run last.
		initData();
		initView();
		loadData();
	}

	private void initData() {
		list = new ArrayList<>();
		targetWidth = ScreenDetail.getScreenDetail(this).widthPixels;
		Bundle bundle = getIntent().getExtras();
		mCurrentPage = bundle.getInt("index");
		type = bundle.getInt("type");

		// Type 0 expects a String array under imageUrl; any other type expects a single String
		// under the same key and wraps it in a one-element array.
		if (type == 0) {
			ImageUrls = bundle.getStringArray("imageUrl");
			targetHeight =   ScreenDetail.getScreenDetail(this).widthPixels;
		} else {
			ImageUrls = new String[1];
			ImageUrls[0] = bundle.getString("imageUrl");
			targetHeight = ScreenDetail.getScreenDetail(this).heightPixels;
		}
		Log.d(TAG, "type=" + type + "     mCurrentPage=" + mCurrentPage);
		Log.d(TAG, "imageUrl=" + ImageUrls.length);
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);

		mAdapter = new PagerViewAdapter(this, list);
		pager.setAdapter(mAdapter);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurrentPage = pager.getCurrentItem();
				LogUtil.i(ImageBig.this, mCurrentPage + "   " + ImageUrls.length);
				// Guards against a current item outside the URL list, for example an empty list,
				// where getCurrentItem gives 0 and 0 >= 0 returns early.
				if (mCurrentPage >= ImageUrls.length) {
					return;
				}
				LogUtil.i(ImageBig.this, mCurrentPage + "   " + ImageUrls[mCurrentPage]);
				down(ImageUrls[mCurrentPage]);

			}
		});

	}
	private void loadData() {
		for (int i = 0; i < ImageUrls.length; i++) {
			// Page i in list matches ImageUrls[i], which the save button relies on when it indexes
			// by the current item.
			View view = getLayoutInflater().inflate(R.layout.item_big_image, null);
			ZoomImageView iv = (ZoomImageView) view.findViewById(R.id.zoomimg);

				GlideApp.with(this)
						.load(ImageUrls[i])
						.placeholder(R.drawable.hd_default_image)
						.override(targetWidth, targetHeight)
						.into(iv);


			list.add(view);
		}
		mAdapter.notifyDataSetChanged();
		// Jumps to the requested index only after the adapter has been told the page count.
		pager.setCurrentItem(mCurrentPage);
	}
	/** 
	* @Description: 下载文件
	* @param remoteFilePath
	* 需要下载的网络文件路径
	*/
	private void down( final String remoteFilePath) {
		showRequestDialog("");
		// The file name is the last URL segment: for a/b/c.jpg the target is
		// AppApplication.ImagePath followed by c.jpg.
		String[] s = remoteFilePath.split("/");
		String bitName = s[s.length - 1];
		String path = AppApplication.ImagePath + bitName;
		String extName =  path.substring(path.lastIndexOf(".") + 1);
		if (TextUtils.isEmpty(extName)) {
			path += ".png";//添加后缀,
		}
		final File file = new File(path);
		// An existing file counts as saved with no download, so two URLs ending in the same name
		// share one file.
		if (file.exists()) {
			mHandler.sendEmptyMessage(1);
		} else {
			Glide.with(this).asBitmap().load(remoteFilePath).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					// Glide hands the bitmap over on the main thread, so the disk write is moved
					// to a new thread to keep the UI responsive.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (resource != null) {
								FileUtil.saveBitmap(resource, file.getAbsolutePath());
								if (file.exists()) {
									//系统相册刷新
									Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									intent.setData(Uri.fromFile(file));
									sendBroadcast(intent);
								}
								// Success is judged by the file existing after saveBitmap, not by
								// a return value.
								mHandler.sendEmptyMessage(file.exists() ? 1 : 0);
							}
						}
					}).start();
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					mHandler.sendEmptyMessage(0);
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}

	}


}
