/*
 * Lets the user write a titled comment on a goods item, attach photos from the camera or gallery,
 * and post it with the stored token. Each picked or captured image is decoded in onActivityResult,
 * recompressed to JPEG on a worker thread, saved under appdata/Image on external storage and
 * uploaded as a multipart POST. The returned URL goes into data1, while the local File is inserted
 * into data ahead of a trailing null entry that the image grid adapter displays. A handler bound
 * to the main thread refreshes the grid and closes the progress dialog after each save or upload
 * attempt. On submit the URLs are joined with underscores and sent with the title, content and
 * goods id.
 */
package com.miveza.goods;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.photoDialog;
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
 * 发表商品评论
 */
@SuppressLint("HandlerLeak")
public class AddMyCommentActivity extends BaseActivity{
	private EditText comment_description,Title;
    private Button Submit;
    private TextView text;
    private String goodsid;
	/**
	 * Trimmed content from the last submit; getData sends this value.
	 */
	private String Comment = "";
	PopupWindow Imagewindows;
	View v;
	private int Star = 0;
	private CheckBox ck;
	final int listDialog = 1;
	
	/******* 图片上传 ********/
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 从相册选择
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Replaced with a timestamped .jpg path each time a picked or captured image is saved.
	 */
	private String srcPath = Environment.getExternalStorageDirectory() + "/appdata/Image/";
	private final String icon = "http://app.example/upload/";
	/**
	 * Local files shown in the image grid. init seeds a null entry that stays last, and each
	 * uploaded file is inserted before it.
	 */
	private List<File> data = new ArrayList<File>();
	/**
	 * Server URLs of uploaded images, in the same order as the non-null entries of data, so one
	 * position indexes both lists.
	 */
	private List<String> data1 = new ArrayList<String>();

	private GridViewforScrollview scrollview;
	ImageAdapter adapter;
	String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmycomment);
		init();
	}

	/**
	 * Looks up views, so it must run after setContentView. The launching intent needs extras
	 * holding goodsid, because getExtras() returns null when there are none.
	 */
	public void init() {
		// The trailing null entry is seeded before the adapter is built, so the grid starts with
		// only that slot.
		data.add(null);
		goodsid = getIntent().getExtras().getString("goodsid");
		ck = (CheckBox) findViewById(R.id.cart_select_all); 
		text = (TextView) findViewById(R.id.number);
		scrollview = (GridViewforScrollview) findViewById(R.id.icons);
		adapter = new ImageAdapter(
				this.getApplicationContext(), data, R.layout.item_addcomment_images);
		// Grid item events come back through this listener to remove an image or to start the
		// photo source flow.
		adapter.setListener(changeListener);
		scrollview.setAdapter(adapter);
		comment_description = (EditText) findViewById(R.id.comment_description);
		Title = (EditText) findViewById(R.id.comment_title);
		Submit = (Button) findViewById(R.id.add_comment);
		Submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sumbitMessage();
			}
		});
		
		comment_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.length();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // 显示剩余可输入字数
                text.setText("" + (200 - s.length()));
            }  
        });  
	}
	
	/**
	 * Only the content is trimmed, so a title made only of spaces passes its check while blank
	 * content does not. Both checks must pass before getData posts anything.
	 */
	private void sumbitMessage() {
		Comment = comment_description.getText().toString().trim();
		title= Title.getText().toString();
		if (title.length() == 0) {
			ToastShow.Show(getApplicationContext(), "亲！请输入标题！");
			return;
		} else if (Comment.length() == 0) {
			ToastShow.Show(getApplicationContext(), "亲！请给写下您的高见哦！");
			return;
		}
		getData();
	}

	/**
	 * Joins the uploaded URLs with underscores, so [u1, u2] gives "u1_u2". With no uploads it
	 * returns an empty string and images is sent empty.
	 */
	private String getids() {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < data1.size(); i++) {
			if (i > 0)
				ids.append("_");
			ids.append(data1.get(i));
		}
		return ids.toString();

	}

	/**
	 * Reads title and Comment as sumbitMessage sets them, so it relies on that method running
	 * first. The post is asynchronous, and its callbacks open and close the request dialog.
	 */
	public void getData() {
		try {
			String token=ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("token", token);
			String ids = getids();
			params.put("images",ids);
			params.put("title", title);
			params.put("content", Comment);
			params.put("goodsid", goodsid);
			LogUtil.i("ids=" + ids);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://app.example" + "/api/Comments/releaseComments", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								showRequestDialog("正在加载...");
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String result) {
								LogUtil.i(result);
								// Only code 200 counts as published. Any other code shows the
								// server's message text and leaves the screen open.
								if (JsonData.getCode(result) == 200) {
									ToastShow.showSuccess(getApplicationContext(), "发布成功");
									finishdely(500L);
								} else {
									ToastShow.Show(getApplicationContext(),
											JsonData.getString(result, "message"));
								}
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable error) {
								error.printStackTrace();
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
	public void addicon(View v){
	}
	
	/**
	 * Offers the gallery through ACTION_GET_CONTENT or camera capture through a photoDialog. Its
	 * camera intent sets no output file, so onActivityResult looks for the file named by the
	 * current temp value and returns without adding an image if it is missing.
	 */
	public void onphotoshow() {
		photoDialog.Builder builder = new photoDialog.Builder(this);
		builder.setupload(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 从相册中选择
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType(IMAGE_UNSPECIFIED);
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});

		builder.setphotograph(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent cut_intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				startActivityForResult(cut_intent, PHOTOHRAPH);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton( new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Opens the photo source popup at once when write-storage permission is already held.
	 * Otherwise it requests the permission, and onRequestPermissionsResult opens the popup only if
	 * the permission is granted.
	 */
	private void check() {
        // 第 1 步: 检查是否有相应的权限
    	String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // 第 2 步: 如果已经有权限了，直接弹出选图窗口
        if (ContextCompat.checkSelfPermission(this,
				permission) == PackageManager.PERMISSION_GRANTED) {
        	initDeleteWindows();
            return;
        }

        /* 第 3 步: 没有权限，申请权限 */
        ActivityCompat.requestPermissions (
                this,
                new String[]{permission},
                REQUEST_CODE);
	}
	
	 public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	 private static final int REQUEST_CODE = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, // 第 4 步: 已经有结果
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_CODE:
			// 就只申请了一个权限，就只要判断这个权限就可以了
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	initDeleteWindows();
			}
			break;
		}
	}
	
	/**
	 * File name the camera writes to. initDeleteWindows replaces it with a millisecond-stamped
	 * name before each capture, so onActivityResult reads back the photo just taken.
	 */
	private String temp = "temp.png";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOHRAPH:
				File files = new File(Environment.getExternalStorageDirectory()
						+ "/appdata/Image/" + temp);
				// Returning here also skips the super.onActivityResult call at the end.
				if (!files.exists())
					return;
				Bitmap photo = BitmapFactory.decodeFile(files.getAbsolutePath());

				// Each saved copy is named by the current time to the second, in yyyyMMddHHmmss
				// form.
				String timed = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				srcPath = Environment.getExternalStorageDirectory().toString()
						+ File.separator + "/appdata/Image/" + timed + ".jpg";
				System.out.println(srcPath  +"----------保存路径1");
				test(srcPath, photo);
				break;

			case PHOTOZOOM:
				// The chosen image's content Uri is opened through the ContentResolver. The
				// finally block closes the stream even if decoding throws.
				Uri uri = data.getData();
				Bitmap b1 = null;
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					try {
						b1 = BitmapFactory.decodeStream(in);
					} finally {
						try {
							if (in != null)
								in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String time = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					srcPath = Environment.getExternalStorageDirectory()
							.toString()
							+ File.separator
							+ "/appdata/Image/"
							+ time
							+ ".jpg";
			 System.out.println( srcPath +"----------保存路径2");
					// A stream that cannot be decoded gives a null bitmap, and test then returns
					// without saving anything.
					test(srcPath, b1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses the bitmap off the main thread, writes it to info and hands the file to the
	 * upload step. The progress dialog opened here is closed by the handler, either after a write
	 * error or after the upload attempt ends.
	 */
	private void test(final String info, final Bitmap ima) {
		if (ima == null)
			return;
		openProgressDialog("请稍后...");
		new Thread(new Runnable() {
			public void run() {
				try {
					System.out.println(srcPath  +"----------保存路径2");
					File file;
					file = new File(info);
					// Creates the image folder on first use so that FileOutputStream can open the
					// file.
					file.getParentFile().mkdirs();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ima.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					int per = 90;
					int item = 0;
					// This is integer division. A first pass of 1200 KB or more gives 1200/200 = 6
					// > 5, so recompression starts at quality 30 instead of 90.
					if (bos.toByteArray().length / 1024 / 200 > 5) {
						per = 30;
					}
					// 压缩到200kb以内
					while (bos.toByteArray().length / 1024 > 200) {
						bos.reset();
						ima.compress(Bitmap.CompressFormat.JPEG, per, bos);
						item++;
						LogUtil.e(bos.toByteArray().length / 1024
								+ "kb  item = " + item + "  " + per);
						if (per > 20)
							per -= 20;
						else
							break;
					}
					BufferedOutputStream fos = new BufferedOutputStream(
							new FileOutputStream(file));
					try {
						fos.write(bos.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}
					// The upload runs on a further thread, and this thread ends after the
					// hand-off.
					selectimg(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Message 0 makes the handler refresh the grid and close the progress dialog,
					// so the dialog does not stay open after a write error.
					handler.sendEmptyMessage(0);
				
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** 上传图片到服务器端 **/
	private void selectimg(File file) {
		loading(file);

	}
	/**
	 * Created as a field while the activity is built on the main thread, so its messages and
	 * posted runnables run there. Every message, whatever its what value, refreshes the grid and
	 * closes the progress dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			closeProgressDialog();
			System.out.println("this is loading " + data.size());
		};
	};
	
	
	/**
	 * Builds a new full-screen, focusable popup with cancel, camera and album buttons on each
	 * call, and shows it centred against the submit button.
	 */
	private void initDeleteWindows() {
		// 实例化popwindows
		v = (View) getLayoutInflater().inflate(R.layout.photodialog_layout, null);
		Imagewindows = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		Imagewindows.setBackgroundDrawable(new BitmapDrawable());
		// 取消按钮
		v.findViewById(R.id.dialogcancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Imagewindows.dismiss();
					}
				});
		// 拍照
		v.findViewById(R.id.tvphoto).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent cut_intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// A fresh name is made for each capture. EXTRA_OUTPUT tells the camera to
						// write the full photo to this file, which onActivityResult then finds
						// through temp.
						temp = "temp" + System.currentTimeMillis() + ".png";
						cut_intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"/appdata/Image/" + temp)));
						startActivityForResult(cut_intent, PHOTOHRAPH);
						Imagewindows.dismiss();
					}
				});
		// 从相册选择
		v.findViewById(R.id.tvxiangce).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// ACTION_PICK returns a content Uri, which the PHOTOZOOM case in
						// onActivityResult opens.
						Intent intent = new Intent(Intent.ACTION_PICK);
						/* 开启Pictures画面Type设定为image */
						intent.setType(IMAGE_UNSPECIFIED);
						/* 取得相片后返回本画面 */
						startActivityForResult(intent, PHOTOZOOM);
						Imagewindows.dismiss();
					}
				});
		Imagewindows.showAtLocation(Submit, Gravity.CENTER, Gravity.NO_GRAVITY,
				Gravity.NO_GRAVITY);
	}
	
	/**
	 * Uploads the file on a background thread. On a non-200 code it only refreshes the grid and
	 * closes the dialog. On success it builds the image URL from the response's data field.
	 */
	private void loading(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = uploadFile(file);
				if (JsonData.getCode(result) != 200) {
					handler.sendEmptyMessage(0);
					return;
				}
				
				final String item = "http://app.example/upload/" + JsonData.getString(result, "data");
				// List changes are posted to the main thread, where the adapter reads these lists.
				// The delayed message is queued after them, so its refresh sees the new entries.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Restores the null placeholder if the list was emptied, so the insert
						// index below is never -1.
						if(data.size() == 0 )data.add(null);
						// Inserting before the last entry keeps null at the end. For example, [f1,
						// null] becomes [f1, f2, null] while data1 goes from [u1] to [u1, u2].
						data.add(data.size()-1, file);
						data1.add(item);
					}
				});
				handler.sendEmptyMessageDelayed(1, 500);
				System.out.println("this is data " + data.size());
				System.out.println("this is loading " + item);
			}
		}).start();
	}

	/**
	 * Removing position p from both lists keeps them aligned. This relies on p being an image
	 * entry, because data1 has no entry for the trailing null. The other callback starts the
	 * permission check that leads to the photo popup.
	 */
	OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {
		@Override
		public void adapterItemClickListener(int postion, int id) {
			data.remove(postion);
			data1.remove(postion);
			adapter.notifyDataSetChanged();
		}
		@Override
		public void adapterItemChangeListener(int postion) {
			check();
		}
	};
	
	/** 上传文件 **/
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 100 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	/**
	 * Path appended to the upload host in uploadFile.
	 */
	private static String actionUrl = "/api/upload/upload";

	/**
	 * android上传文件到服务器
	 * 
	 * @param file
	 *            需要上传的文件
	 * @return 返回响应的内容
	 */
	public static String uploadFile(File file) {
		// Sends the file as a multipart/form-data POST in a part named "image". It returns the
		// response body only on HTTP 200 with a non-empty body. A null file, a non-200 status, an
		// empty body or any I/O error all give FAILURE ("0").
		int res = 0;
		String result = FAILURE;
        // A random UUID is used as the boundary, which makes it unlikely to appear inside the
        // image bytes.
        String  BOUNDARY =  UUID.randomUUID().toString();  //边界标识   随机生成    
        String newUrl = "http://app.example" + actionUrl;  
        HttpURLConnection conn = null;
        try {  
            URL url = new URL(newUrl);  
            conn = (HttpURLConnection) url.openConnection();  
            // Both the connect and read timeouts are 100 seconds (100 * 1000 ms).
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流 
            conn.setDoOutput(true);  //允许输出流 
            conn.setUseCaches(false);  //不允许使用缓存 
            conn.setRequestMethod("POST");  //请求方式  
            conn.setRequestProperty("Charset", CHARSET);  //设置编码   
            conn.setRequestProperty("connection", "keep-alive");      
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);           
            if(file!=null) {  
                /*** 
                 * 当文件不为空，把文件包装并且上传 
                 */  
                OutputStream outputSteam=conn.getOutputStream();                
                DataOutputStream dos = new DataOutputStream(outputSteam);  
                StringBuffer sb = new StringBuffer();  
                // Part header: --boundary, then the disposition line with the file name, then the
                // content type, then a blank line (CRLF CRLF) before the raw bytes.
                sb.append("--");  
                sb.append(BOUNDARY);  
                sb.append("\r\n"); 
                sb.append("Content-Disposition: form-data; name=\"image\"; filename=\""+file.getName()+"\"\r\n");   
                sb.append("Content-Type: application/octet-stream; charset=utf-8");  
                sb.append("\r\n"); 
                sb.append("\r\n");  
                dos.write(sb.toString().getBytes()); 
                InputStream is = new FileInputStream(file);
                try {
                byte[] bytes = new byte[1024];  
                int len = 0;  
                // Copies the file in 1 KB chunks. is.close runs even if a read or write fails.
                while((len=is.read(bytes))!=-1)  
                {  
                    dos.write(bytes, 0, len);  
                }                 
                } finally {
                    is.close();
                }
                // A CRLF ends the part, then --boundary-- closes the body and marks the last part.
                dos.write("\r\n".getBytes());  
                byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();  
                dos.write(end_data);    
                dos.flush();    
                // getResponseCode completes the request and waits for the status, so the whole
                // body must be written before this call.
                res=conn.getResponseCode();  
                if(res==200) {
   	              InputStream input = conn.getInputStream();  
	              int CHUNK = 1024;  
	              byte[] bytes2 = new byte[CHUNK];  
	              ByteArrayOutputStream out = new ByteArrayOutputStream();
	              int len2;
	              try {
	                 while ((len2 = input.read(bytes2, 0, bytes2.length)) != -1) {
	                    out.write(bytes2, 0, len2);
	                 }
	              } finally {
	                 input.close();
	              }
	              // The body bytes become a string using the platform default charset.
	              if (out.size() > 0) {  
	                 System.out.println(new String(out.toByteArray()));  
	                 StringBuffer sb2 = new StringBuffer();  
	                 result =  new String(out.toByteArray());  
	                return result;  
	              }  
                  result = FAILURE;  
                }  
                else
                    result = FAILURE;  
            }                       
        } catch (MalformedURLException e) {  
            e.printStackTrace();   
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            if (conn != null)
                conn.disconnect();
        }     
        return  result;  
	}
	
	

	/**
	 * 压缩图片
	 * 
	 * @param bmp
	 *            原始图片
	 * @return 压缩后的图片
	 */
	public static Bitmap compressImage(Bitmap bmp) {
		// Re-encodes the bitmap as JPEG until it is under 100 KB. The first pass uses quality 100,
		// followed by up to ten more passes at 90, 80 and so on down to 0. It decodes and returns
		// whatever the last pass produced, even if that is still over 100 KB.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();  //重置baos即清空baos
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
		return bitmap;
	}
}
