/*
 * Collects a product review for an order and posts it, covering a level from three radio buttons,
 * three star ratings, at least five characters of text and optional photos. Photos from the camera
 * or gallery arrive in onActivityResult and are re-encoded as JPEG on a worker thread. Each is
 * then written under the external image folder and uploaded as multipart from a second thread. The
 * returned path, joined to the icon prefix, goes into data1, while data holds the matching local
 * files plus a trailing null slot for the grid. Submitting joins data1 with underscores, and a 200
 * reply opens OverCommentActivity and finishes.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.photoDialog;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.ToastShow;
import com.miveza.goods.adapter.ImageAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.view.GridViewforScrollview;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 
 * @ClassName: AddCommentActivity
 * @Description: 商品订单评价的Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class AddCommentActivity extends BaseActivity {
	private Button Submit;
	PopupWindow Imagewindows;
	View v;
	private CheckBox ck;
	private RatingBar weixun_star, Star2, Star3;
	private GridViewforScrollview scrollview;
	ImageAdapter adapter;
	private EditText comment_description;

	private String Comment = "";
	private int Star = 0;
	private String goodsid, orderid, goods_img;
	ImageView Comment_icon;
	/**
	 * -1 means no level is chosen yet; sumbitMessage resets it and sets 1, 3 or 5 from the checked
	 * radio button.
	 */
	int mypingjia = -1;
	RadioButton R1, R2, R3;
	/**
	 * data and data1 are index-aligned because loading() inserts into both at the same position,
	 * so removing by position drops a photo's file and its uploaded path together; the change
	 * callback instead opens the photo source popup.
	 */
	OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {
		@Override
		public void adapterItemClickListener(int position, int item) {
			data.remove(position);
			data1.remove(position);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void adapterItemChangeListener(int position) {
			initDeleteWindows();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcomment);
		init();
	}

	public void init() {
		// The grid list starts with one null entry, and loading() inserts every uploaded file
		// before the last element so that null always stays at the end.
		data.add(null);
		// getExtras() is null when the intent carries no extras, so this activity must be started
		// with goodsid, orderid and goods_img.
		Bundle extras = getIntent().getExtras();
		goodsid = extras.getString("goodsid");
		orderid = extras.getString("orderid");
		goods_img = extras.getString("goods_img");

		Comment_icon = (ImageView) findViewById(R.id.comment_icon);

		R1 = (RadioButton) findViewById(R.id.r1);
		R2 = (RadioButton) findViewById(R.id.r2);
		R3 = (RadioButton) findViewById(R.id.r3);
		GlideApp.with(getApplicationContext())
				.load(goods_img)
				.override(300, 300)
				.into(Comment_icon);

		ck = (CheckBox) findViewById(R.id.cart_select_all);
		scrollview = (GridViewforScrollview) findViewById(R.id.icons);
		adapter = new ImageAdapter(getApplicationContext(), data,R.layout.item_addcomment_images);
		adapter.setListener(changeListener);
		scrollview.setAdapter(adapter);
		weixun_star = (RatingBar) this.findViewById(R.id.addComment_ratingbar);
		Star2 = (RatingBar) this.findViewById(R.id.addComment_fuwuratingbar);
		Star3 = (RatingBar) this.findViewById(R.id.addComment_wuliuratingbar);
		comment_description = (EditText) findViewById(R.id.comment_description);
		Submit = (Button) this.findViewById(R.id.add_comment);
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sumbitMessage();
			}
		});

		comment_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int number = s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Validation runs in a fixed order (level, then all three star bars, then text), and each
	 * failure shows a toast and returns before any request is built.
	 */
	private void sumbitMessage() {
		Comment = comment_description.getText().toString().trim();
		mypingjia = -1;
		// Only the first checked button counts: R1 maps to 1, R2 to 3 and R3 to 5, which is the
		// value later sent as level.
		if (R1.isChecked()) {
			mypingjia = 1;
		} else if (R2.isChecked()) {
			mypingjia = 3;
		} else if (R3.isChecked()) {
			mypingjia = 5;
		}

		if (mypingjia == -1) {
			ToastShow.Show(getApplicationContext(), "亲！请给商品一个评价哦！");
			return;
		}

		// The float rating is truncated, so a bar set to 0.5 becomes 0 and blocks submission just
		// like an untouched one.
		Star = (int) weixun_star.getRating();
		int Star22 = (int) Star2.getRating();
		int Star33 = (int) Star3.getRating();
		if (Star == 0 || Star22 == 0 || Star33 == 0) {
			ToastShow.Show(getApplicationContext(), "请给商家评星！");
			return;
		}
		// Comment is already trimmed, so whitespace-only input counts as empty here.
		if (Comment.equals("") || Comment == null) {
			ToastShow.Show(getApplicationContext(), "评论内容不能为空！");
			return;
		}
		// Length is counted in UTF-16 chars after trimming; for example a four-char text is
		// rejected and a five-char one passes.
		if (Comment.length() < 5) {
			ToastShow.Show(getApplicationContext(), "点评字数不能小于5！");
			return;
		}
		getData();
	}

	/**
	 * Joins the uploaded paths with underscores, e.g. [a, b, c] gives "a_b_c"; with no photos it
	 * returns an empty string.
	 */
	private String getids() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data1.size(); i++) {
			if (i > 0) {
				sb.append("_");
			}
			sb.append(data1.get(i));
		}
		return sb.toString();
	}

	/**
	 * Runs only after sumbitMessage has validated, so Comment and mypingjia hold the values
	 * checked there.
	 */
	public void getData() {
		try {
			 Boolean check = ck.isChecked();
			LogUtil.d("getGoodsDetail");
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", orderid);
			String ids = getids();
			params.put("reply_images", ids);
			params.put("level", String.valueOf(mypingjia));
			params.put("content", Comment);
			params.put("goodsid", goodsid);
			 LogUtil.i("ids=" +ids);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "https://app.example" + "/api/Comments/addComments";
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showRequestDialog("正在加载...");
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String arg0) {
						LogUtil.i(arg0);
						// Success is judged by the code field inside the JSON body, not by the
						// HTTP status.
						int code = JsonData.getCode(arg0);
						if (code == 200) {
							Intent intent = new Intent(getApplicationContext(),
									OverCommentActivity.class);
							// goodsid may carry several ids joined by underscores; only the first
							// is passed on, e.g. "12_34" becomes "12".
							if (goodsid.contains("_")) {
								goodsid = goodsid.split("_")[0];
							}
							intent.putExtra("goodsid", goodsid);
							startActivity(intent);
							finish();
						} else {
							ToastShow.Show(getApplicationContext(),
									JsonData.getString(arg0, "message"));

						}
						// Runs on both branches, so the request dialog is closed even after
						// finish() has been called.
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable arg0) {
						arg0.printStackTrace();
						closeRequestDialog();
						LogUtil.i("加载数据失败");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			closeRequestDialog();
		}
	}

	public void addicon(View v) {

	}

	// -------------------------------------拍照/相册-----------------------------------------
	final int listDialog = 1;

	/**
	 * Builds the alternative chooser dialog: gallery uses ACTION_GET_CONTENT under PHOTOZOOM,
	 * camera uses PHOTOHRAPH without an output path, and cancel only dismisses.
	 */
	public void onphotoshow() {
		photoDialog.Builder builder = new photoDialog.Builder(this);

		// 相册选择图片
		builder.setupload(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 激活系统图库，选择一张图片
				Intent intent = new Intent();
				// 开启Pictures画面Type设定为image
				intent.setType("image/*");
				// 使用Intent.ACTION_GET_CONTENT这个Action
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 取得相片后返回本画面
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});
		// 拍照
		builder.setphotograph(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Request codes matched in onActivityResult to tell a camera result from a gallery pick.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private File file;
	private String temp = "temp.png";
	/**
	 * Reassigned in onActivityResult to the newest JPEG path and read later by loading() when the
	 * file is added to the grid list.
	 */
	private String srcPath = Environment.getExternalStorageDirectory()
			+ "/miveza/Image/";
	/**
	 * Prefix joined to the relative path the upload endpoint returns to form each entry of data1.
	 */
	private final String icon = "http://app.example/upload/";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时响应
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK results are handled; a cancelled picker or camera falls straight
			// through to super.
			switch (requestCode) {
			case PHOTOHRAPH:
				// 设置文件保存路径
				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/miveza/Image/"
						+ temp);
				// The camera path relies on the file named by temp, which initDeleteWindows sets
				// through EXTRA_OUTPUT; if no such file exists the result is dropped.
				if (!picture.exists()) {
					return;
				}
				Bitmap bitmap = BitmapFactory
						.decodeFile(picture.getAbsolutePath());
				String str2;
				Date date = new Date();
				// The copy is named by the current time to the second, giving a 14-digit file name
				// with a .jpg suffix.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				str2 = format.format(date);
				String newfile = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ "/miveza/Image/"
						+ str2 + ".jpg";
				srcPath = newfile;
				System.out.println(srcPath + "----------保存路径1");
				test(newfile, bitmap);
				break;
			case PHOTOZOOM:
				// 从图库中选择图片
				final Uri uri = data.getData();
				try {
					// decodeStream yields null for content it cannot decode, and test() then
					// returns without starting any work.
					Bitmap bt = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uri));
					Date date1 = new Date();
					SimpleDateFormat format1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// str2 and newfile were declared in the camera case; all cases of a switch
					// share one scope, so they are reused here.
					str2 = format1.format(date1);
					newfile = Environment.getExternalStorageDirectory()
							.toString()
							+ File.separator
							+ "/miveza/Image/"
							+ str2 + ".jpg";
					srcPath = newfile;
					System.out.println(srcPath + "----------保存路径2");
					test(newfile, bt);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-encodes the bitmap off the main thread, writes it to newfile, then hands the file to the
	 * upload chain; the progress dialog opened here is closed later by a handler message.
	 */
	private void test(final String newfile, final Bitmap image) {
		if (image == null)
			return;
		openProgressDialog("请稍后...");
		new Thread(new Runnable() {
			public void run() {
				File newImage = null;
				try {
					System.out.println(srcPath + "----------保存路径2");
					newImage = new File(newfile);
					newImage.getParentFile().mkdirs();
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 100, os);
					int options = 90;
					int j = 0;
					// Integer division means this holds only at 1200 KB or more, e.g. 1300 KB
					// gives 6 and starts at quality 30, while 1199 KB gives 5 and keeps 90.
					if (os.toByteArray().length / 1024 / 200 > 5) {
						options = 30;
					}
					// Quality drops by 20 per pass: from 90 it tries 90, 70, 50, 30 and 10, then
					// stops after the pass at 10 or earlier once the output is 200 KB or less, so
					// the result can still exceed 200 KB.
					while (os.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
						os.reset();// 重置baos即清空baos
						image.compress(Bitmap.CompressFormat.JPEG, options,os);// 这里压缩options%，把压缩后的数据存放到baos中
						j++;
						LogUtil.e(os.toByteArray().length / 1024+"kb "+" item = "+j+"  "+options);
						if(options<=20){
							break;
						}
						options-=20;
					}
					// Writes whatever the last compression pass left in the buffer, not the first
					// full-quality encoding.
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(newImage));
					bos.write(os.toByteArray());// 将其写入到指定文件
					bos.flush();
					bos.close();
					// Starts the upload on yet another thread; this worker ends here without
					// touching the lists.
					selectimg(newImage);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Message 0 just refreshes the grid and closes the progress dialog, so a
					// failed write adds nothing.
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	private void selectimg(File img) {
		loading(img); // 把路径传递过去，返回再url
	}

	/**
	 * Full-screen popup offering camera, gallery or cancel; a new timestamped temp name is set
	 * before launching the camera so onActivityResult can find the saved file.
	 */
	private void initDeleteWindows() {
		v = getLayoutInflater().inflate(R.layout.photodialog_layout, null);
		Imagewindows = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		Imagewindows.setBackgroundDrawable(new BitmapDrawable());
		v.findViewById(R.id.dialogcancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Imagewindows.dismiss();
					}
				});
		v.findViewById(R.id.tvphoto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						temp = "temp" + System.currentTimeMillis() + ".png";
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"/miveza/Image/" + temp)));
						startActivityForResult(intent, PHOTOHRAPH);
						Imagewindows.dismiss();
					}
				});
		v.findViewById(R.id.tvxiangce).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setType("image/*");
						startActivityForResult(intent, PHOTOZOOM);
						Imagewindows.dismiss();
					}
				});
		// weixun_star only supplies a window token for the popup, which is centred on screen.
		Imagewindows.showAtLocation(weixun_star, Gravity.CENTER, 0, 0);
	}

	// -------------------------------------传送图片给后台-----------------------------------------

	private List<File> data = new ArrayList<File>();
	/**
	 * Server paths of uploaded photos, in the same order as the non-null entries of data.
	 */
	private List<String> data1 = new ArrayList<String>();
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final int TIME_OUT = 100000; // 超时时间
	private static final String TAG = "uploadFile";
	private static String actionUrl = "/api/upload/upload";
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";

	/**
	 * Uploads the file on a background thread and, on a 200 code, records it in both lists on the
	 * main thread.
	 */
	private void loading(final File file) {
		// 提交服务器
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rt = uploadFile(file);
				// Any reply whose code is not 200 only triggers the refresh message, so nothing is
				// added to either list.
				if (JsonData.getCode(rt) != 200) {
					handler.sendEmptyMessage(0);
					return;
				}
				rt = JsonData.getString(rt, "data");
				final String url = icon + rt;
				// The list changes are posted to the main-thread handler because the grid adapter
				// reads these lists; the delayed message queued after it refreshes the grid once
				// they are in place.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (data.size() == 0) {
							data.add(null);
						}
						// Re-adds the trailing null if the list was emptied, then inserts the file
						// named by srcPath at this moment just before it.
						data.add(data.size() - 1, new File(srcPath));
						data1.add(url);
					}
				});
				handler.sendEmptyMessageDelayed(1, 500);
				System.out.println("this is data " + data.size());
				System.out.println("this is loading " + url);
			}
		}).start();

	}

	/**
	 * Created on the main thread with the activity, so every message, whatever its what value,
	 * refreshes the grid and closes the progress dialog there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();// 自定义的数据适配器，通知更新
			closeProgressDialog();
			System.out.println("this is loading " + data.size());
		}
	};

	/**
	 * android上传文件到服务器
	 * 
	 * @param file
	 *            需要上传的文件
	 * @return 返回响应的内容
	 */
	public static String uploadFile(File file) {

		// A random boundary keeps the multipart delimiter from matching bytes inside the image.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		String RequestURL = "http://app.example" + actionUrl;
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);

			/**
			 * 当文件不为空，把文件包装并且上传
			 */
			if (file != null) {
				OutputStream outputSteam = conn.getOutputStream();

				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer filename = new StringBuffer();
				filename.append(PREFIX);
				filename.append(BOUNDARY);
				filename.append(LINE_END);
				// The server receives the file under the form field name "image" with its local
				// file name.
				filename.append("Content-Disposition: form-data; name=\"image\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				filename.append("Content-Type: application/octet-stream; charset=utf-8"
						+ LINE_END);
				filename.append(LINE_END);
				dos.write(filename.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				dos.write(LINE_END.getBytes());
				// The closing delimiter is the boundary wrapped in two dashes on each side, ending
				// the multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Only HTTP 200 returns a body; the text comes from one read of at most 1024
				// bytes.
				if (res == 200) {
					InputStream input = conn.getInputStream();
					byte[] b = new byte[1024];
					int read = input.read(b, 0, b.length);
					System.out.println(new String(b, 0, read));
					StringBuffer sb = new StringBuffer();
					return new String(b, 0, read);
				}
				// Any other status returns the FAILURE marker "0".
				return FAILURE;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null file or an I/O error also ends here with "0".
		return FAILURE;
	}

	/**
	 * Re-encodes as JPEG, starting at quality 90 and lowering it by 10 each pass until the output
	 * is 100 KB or less, then decodes that buffer back into a new Bitmap.
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 90;

		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

}
