/*
 * Lets the user file a return or exchange request for one item of an order: the kind is picked
 * from a wheel popup, photos can be attached, and the request is then submitted. Each photo comes
 * from the camera or the gallery and is recompressed toward 200 KB on a worker thread. It is
 * written under the shopapp/Image folder and uploaded as multipart form data on a second thread,
 * and the returned name becomes a URL. The `data` list of local files and the `data1` list of URLs
 * are changed on the main thread through `handler`. Submitting posts the order id, goods id, kind
 * and reason, and on success opens the order detail screen.
 */
package com.miveza.order;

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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.goods.adapter.ImageAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.view.GridViewforScrollview;
import com.maxsmart.wheel.widget.OnWheelChangedListener;
import com.maxsmart.wheel.widget.WheelView;
import com.maxsmart.wheel.widget.adapters.ArrayWheelAdapter;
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
 * 退货或换货申请
 */
public class TuiHuang extends BaseActivity {
	/**
	 * Both popups are rebuilt on every open, so these fields point only at the most recently shown
	 * one, which its button listeners dismiss.
	 */
	PopupWindow deletewindows, Imagewindows;
	/**
	 * Read from the launching Intent's extras in initView, sent unchanged with the request, and
	 * reused as the id when opening the order detail screen.
	 */
	private String orderid = "", goodsid;
	private TextView Jine, hint, Cancelremake, Remake, vaule;
	/**
	 * PHOTOHRAPH and PHOTOZOOM are the request codes passed to startActivityForResult and matched
	 * again in onActivityResult.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	Bitmap bm;
	final int listDialog = 1;
	/**
	 * `temp` names the file the camera writes into; `typecfg` is "1" for the first wheel entry and
	 * "2" for the second.
	 */
	private String temp = "temp.png", typecfg = "1";
	/**
	 * Rebuilt with a timestamp for each picked photo in onActivityResult; the save threads only
	 * print it.
	 */
	private String srcPath = Environment.getExternalStorageDirectory()
			+ "/shopapp/Image/";
	/**
	 * Joined with the "data" field of the upload response to form the URL kept in `data1`.
	 */
	private final String icon = "http://appv2.shop.example/upload/";// 上传后图片地址的前缀
	GridViewforScrollview scrollview;
	private View deleteview;
	private WheelView wheelView;
	View v;
	/**
	 * Stays null until the kind popup has been opened, and operate refuses to submit while it is
	 * null or empty.
	 */
	private String cancel_remark;
	private String[] Items = new String[] { "退货", "换货" };
	ImageAdapter adapter;
	String dispatchprice, price;
	float goodsprice;
	/**
	 * Grid source: uploaded files in order, followed by one null entry that the grid shows as the
	 * add slot; for each uploaded photo, the same index holds its file here and its URL in
	 * `data1`.
	 */
	private List<File> data = new ArrayList<File>();
	private List<String> data1 = new ArrayList<String>();
	private File file;;
	OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {

		// Removes the same index from both lists so that files and URLs stay paired by position.
		@Override
		public void adapterItemClickListener(int postion, int view_id) {
			data.remove(postion);
			data1.remove(postion);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void adapterItemChangeListener(int position) {
			// Opens the camera/gallery chooser only while at most three URLs are held: with three
			// uploaded it still opens, with four it does not.
			if (data1.size() <= 3)
				initDeleteWindows();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_tuihuang);
		// Restores the camera file name, so a photo taken while the activity was being recreated
		// is still looked up under the same name.
		if (savedInstanceState != null) {
			temp = savedInstanceState.getString("temp", temp);
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temp", temp);
	}

	private void initView() {
		scrollview = (GridViewforScrollview) findViewById(R.id.icons);
		Cancelremake = (TextView) findViewById(R.id.fuwu);
		Jine = (TextView) findViewById(R.id.jine);
		Remake = (TextView) findViewById(R.id.remake);
		hint = (TextView) findViewById(R.id.hint);
		adapter = new ImageAdapter(getApplicationContext(), data, R.layout.item_images);
		adapter.setListener(changeListener);
		scrollview.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		orderid = bundle.getString("orderid");
		goodsid = bundle.getString("goodsid");
		// Adds the trailing null that acts as the add slot; new files are inserted just before it.
		data.add(null);
	}

	// 选择退换货种类
	public void select(View v) {

		// Each call builds a fresh popup and resets the choice to the first entry.
		initDelete();
	}

	// 确定退换货
	public void operate(View v) {
		try {
			
			// The reason is set only by the kind popup, so the user must open it before
			// submitting.
			if(cancel_remark == null || cancel_remark.length()==0){
				ToastShow.Show(getApplicationContext(), "请选择退换原因");
				return;
			}
			// The reason sent is the chosen wheel text itself, and typecfg carries the same choice
			// as "1" or "2".
			RequestParams params = new RequestParams();
			params.put("token", ShareUtils.getToken(getApplicationContext()));
			params.put("orderid", orderid);
			params.put("goodsid", goodsid);
			params.put("typecfg", typecfg);
			params.put("cancel_remark", cancel_remark);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://appv2.shop.example" + "/api/order/returnGoods",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								showRequestDialog("加载数据...");
							}

							@Override
							public void onSuccess(String content) {
								LogUtil.i(content);
								// Only a JSON code of 200 counts as success; any other code shows
								// the server's "message" field instead.
								if (JsonData.getCode(content) == 200) {
									ToastShow.showSuccess(
											getApplicationContext(), "操作成功！");
									// The 2.5 s delay keeps the success toast visible before this
									// screen is finished and replaced by the detail screen for the
									// same order.
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											Intent intent = new Intent(
													getApplicationContext(),
													OrderDetailActivity.class);
											intent.putExtra("id", orderid);
											startActivity(intent);
											finish();
										}
									}, 2500);

								} else {
									ToastShow.Show(getApplicationContext(),
											JsonData.getString(content,
													"message"));
								}
								// The progress dialog is closed on both the success branch and the
								// error-code branch.
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								ToastShow.Show(getApplicationContext(),
										"网络不稳定，请稍后重试！");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Closes the dialog if building or sending the request throws.
			closeRequestDialog();
		}
	}

	private void initDelete() {
		deleteview = getLayoutInflater().inflate(
				R.layout.dialog_cancelorder_layout, null);
		deletewindows = new PopupWindow(deleteview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		deletewindows.setBackgroundDrawable(new BitmapDrawable());

		wheelView = (WheelView) deleteview.findViewById(R.id.wheelView1);
		vaule = (TextView) deleteview.findViewById(R.id.value);
		// Opening the popup commits the first entry as the reason and type at once, even if the
		// user then cancels.
		cancel_remark = Items[0];
		typecfg = "1";
		Cancelremake.setText(cancel_remark);
		vaule.setText(cancel_remark);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, Items));
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item and keeps the popup label, the page label, the
				// reason and typecfg in step with it.
				cancel_remark = Items[wheelView.getCurrentItem()];
				typecfg=wheelView.getCurrentItem() == 0 ? "1" : "2";
				vaule.setText(cancel_remark);
				Cancelremake.setText(cancel_remark);
			}
		};
		wheelView.addChangingListener(wheelListener);

		TextView cancel = (TextView) deleteview.findViewById(R.id.cancel);
		TextView sure = (TextView) deleteview.findViewById(R.id.sure);
		// Both buttons only dismiss the popup; the wheel listener has already applied the choice,
		// so Cancel does not undo it.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletewindows.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletewindows.dismiss();
			}
		});
		deletewindows.showAtLocation(scrollview, Gravity.CENTER, 0, 0);
	}

	/**
	 * Handles the two photo sources; a result other than RESULT_OK gets only the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 拍照
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/shopapp/Image/" + temp);
				// The camera writes to the path named by `temp`; if no file is there, nothing is
				// saved or uploaded.
				if (!picture.exists()) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());

				// 保存拍照照片

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				// The name is the 14-digit "yyyyMMddHHmmss" timestamp followed by .jpg, so two
				// photos taken within the same second share a name.
				srcPath = (Environment.getExternalStorageDirectory()
						.toString() + File.separator + "/shopapp/Image/") + str
						+ ".jpg";
				// `handler` closes this dialog after the upload finishes or fails.
				showRequestDialog("请稍后");
				test(srcPath, bitmap); // 保存到sd卡

			}

			if (requestCode == PHOTOZOOM) { // 直接从相册获取
				// `data` here is the result Intent parameter, which hides the list field of the
				// same name; getData gives the picked image's content URI.
				Uri uri = data.getData();
				Bitmap photo = null;
				try {
					// The stream is opened through the content resolver and is closed in finally
					// even if decoding fails.
					InputStream in = getContentResolver().openInputStream(uri);
					try {
						photo = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String str = formatter.format(curDate);
					srcPath = (Environment.getExternalStorageDirectory()
							.toString() + File.separator + "/shopapp/Image/") + str
							+ ".jpg";
					showRequestDialog("请稍后");
					test(srcPath, photo); // 保存到sd卡
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片压缩
	 */
	public static Bitmap compressImage(Bitmap image) {

		// Encodes once at quality 100 to measure the size. It then re-encodes with falling quality
		// until the bytes fit 200 KB or the lowest quality has been tried, and decodes the final
		// bytes back into a Bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int quality = 90;
		int item = 0;
		// Integer division: full-quality output of 1200 KB or more (1200/200 = 6 > 5) starts at
		// quality 30, while output of 1000 KB (1000/200 = 5) starts at 90.
		if (baos.toByteArray().length / 1024 / 200 > 5) {
			quality = 30;
		}
		// Starting at 90, the passes use 90, 70, 50, 30 and 10, then stop because 10 is not above
		// 20; starting at 30, they use 30 and 10. Output of 200 whole KB or less skips the loop.
		while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			item++;
			LogUtil.e((baos.toByteArray().length / 1024) + "kb  item = "
					+ item + "  " + quality);
			if (quality > 20)
				quality -= 20;
			else
				break;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

	/**
	 * 保存方法,发布时快速压缩
	 */
	private void test(final String newfile, final Bitmap image) {
		// On a new thread, runs the same size-reduction loop as compressImage but keeps the JPEG
		// bytes, writes them to `newfile`, and then starts the upload.
		new Thread(new Runnable() {
			public void run() {
				try {

					bm = image;
					System.out.println(srcPath + "----------保存路径2");
					File file = new File(newfile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
					int quality = 90;
					int item = 0;
					if (baos.toByteArray().length / 1024 / 200 > 5) {
						quality = 30;
					}
					while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
						baos.reset();// 重置baos即清空baos
						image.compress(Bitmap.CompressFormat.JPEG, quality,
								baos);// 这里压缩options%，把压缩后的数据存放到baos中
						item++;
						LogUtil.e((baos.toByteArray().length / 1024)
								+ "kb  item = " + item + "  " + quality);
						if (quality > 20)
							quality -= 20;
						else
							break;
					}

					// Creates the shopapp/Image folders on first use so that FileOutputStream can
					// open the file.
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					try {
						bos.write(baos.toByteArray());// 把压缩后的数据写入文件
						bos.flush();
					} finally {
						bos.close();
					}
					// selectimg starts another thread for the upload, so this save thread ends
					// right after.
					selectimg(new File(newfile));

				} catch (FileNotFoundException e) {
					// On a write error, the handler message closes the progress dialog without
					// adding a photo.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 保存方法
	 */
	private void savenewbitmap(final String newfile, final Bitmap image) {
		// On a new thread, compresses through compressImage and writes the result again at quality
		// 100, only when external storage is mounted. It then uploads the file named by the
		// srcPath field.
		new Thread(new Runnable() {
			public void run() {
				try {

					bm = image;
					System.out.println(srcPath + "----------保存路径2");
					File file = new File(newfile);
					bm = compressImage(bm);

					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (!file.getParentFile().exists())
							file.getParentFile().mkdirs();

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						selectimg(new File(srcPath));
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 上传选中的图片
	 */
	private void selectimg(File file) {
		// The upload runs through loading, which does the network work off the calling thread.
		loading(file);

	}

	private void initDeleteWindows() {
		// Inflates a fresh chooser popup with camera, gallery and cancel actions each time it
		// opens.
		v = getLayoutInflater().inflate(R.layout.photodialog_layout, null);
		Imagewindows = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		Imagewindows.setBackgroundDrawable(new BitmapDrawable());
		v.findViewById(R.id.dialogcancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Imagewindows.dismiss();
					}
				});
		v.findViewById(R.id.tvphoto).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 启动系统相机
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				// A new timestamped name for each capture keeps earlier captures from being
				// overwritten; it is stored in `temp` so that onActivityResult reads the same
				// file.
				temp = "temp" + System.currentTimeMillis() + ".png";

				// The camera writes the full image to this file URI, so onActivityResult decodes
				// from the file rather than from the result Intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"/shopapp/Image/" + temp)));
				startActivityForResult(getImageByCamera, PHOTOHRAPH);
				Imagewindows.dismiss();
			}
		});
		v.findViewById(R.id.tvxiangce).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_PICK with an image type; the chosen URI comes back under
						// PHOTOZOOM.
						Intent getImage = new Intent(Intent.ACTION_PICK);
						getImage.setType("image/*");
						startActivityForResult(getImage, PHOTOZOOM);
						Imagewindows.dismiss();
					}
				});
		Imagewindows.showAtLocation(Remake, Gravity.CENTER, 0, 0);
	}

	/**
	 * Created on the main thread with the activity, so its messages and posted runnables run on
	 * the UI thread. Every message, whatever its what value, refreshes the grid and closes the
	 * progress dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			System.out.println("this is loading " + data.size());
			closeRequestDialog();
		}

	};

	private void loading(final File file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call on this worker thread; it returns FAILURE on an exception
				// or a non-200 response.
				String content = uploadFile(file);
				if (FAILURE.equals(content)) {
					handler.sendEmptyMessage(0);
					return;
				}
				// For example, a "data" value of abc.jpg becomes the `icon` prefix followed by
				// abc.jpg.
				final String url = icon + JsonData.getString(content, "data");
				// The list updates are posted to the UI thread, so the adapter's lists change only
				// there; this runnable runs before message 1, which is queued 50 ms later and
				// triggers the refresh.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Restores the add slot if the list was emptied, so size() - 1 is a valid
						// index. The file goes just before the trailing slot while its URL is
						// appended, which keeps both lists paired.
						if (data.size() == 0)
							data.add(null);
						data.add(data.size() - 1, file);
						data1.add(url);
					}
				});
				handler.sendEmptyMessageDelayed(1, 50);

				System.out.println("this is loading " + url);
			}
		}).start();
	}

	// -----uploadFile

	private static final String CHARSET = "utf-8"; // 设置编码
	/**
	 * 上传图片成功
	 */
	public static final String SUCCESS = "1";
	/**
	 * 上传图片失败
	 */
	public static final String FAILURE = "0";
	private static final String TAG = "uploadFile";
	/**
	 * 100,000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 100 * 1000; // 超时时间
	private static String actionUrl="/api/upload/upload";

	public static String uploadFile(File file) {

		// A fresh random boundary is made for each request to separate the part from the image
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		final String NEWLINE = "\r\n";
		final String PREFIX = "--";

		String fullActionUrl = "http://appv2.shop.example" + actionUrl;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(fullActionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			// With a null file nothing is sent and FAILURE is returned.
			if (file != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				// The part header is the boundary line, a Content-Disposition line naming form
				// field "image" with the file name, a Content-Type line, and a blank line before
				// the raw bytes.
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(NEWLINE);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的
				 * 比如:abc.png
				 */
				sb.append("Content-Disposition: form-data; name=\"image\"; filename=\""
						+ file.getName() + "\"" + NEWLINE);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + NEWLINE);
				sb.append(NEWLINE);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					byte[] bytes = new byte[1024];
					int len = 0;
					// Copies the file in 1 KB chunks straight into the request body.
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}

				// A CRLF ends the file part, and the closing delimiter is the boundary wrapped in
				// "--" on both sides.
				dos.write(NEWLINE.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + NEWLINE)
						.getBytes();
				dos.write(end_data);
				dos.flush();

				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Only status 200 yields a body; any other status falls through to FAILURE.
				if (res == 200) {
					InputStream input = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						byte[] b = new byte[1024];
						int size;
						while ((size = input.read(b)) != -1) {
							out.write(b, 0, size);
						}
					} finally {
						input.close();
					}
					// The whole response is decoded as UTF-8 and returned for the caller to parse
					// as JSON.
					String result = out.toString(CHARSET);
					System.out.println(result);
					StringBuffer sb1 = new StringBuffer();
					return result;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Disconnects on every path, including after a successful return.
			if (conn != null)
				conn.disconnect();
		}
		return FAILURE;
	}

	}
