/*
 * Lets the user request a refund for one order: it shows the amount passed in the launching
 * intent, picks a refund reason from a wheel popup, and attaches photos taken with the camera or
 * chosen from the gallery. Each photo is JPEG-compressed on a background thread, written under
 * /shopapp/Image/ on external storage, and uploaded by a hand-built multipart POST. The local file
 * goes into data and the returned URL into data1, and both lists are edited only on the main
 * thread. The Handler refreshes the grid and closes the progress dialog after each upload or
 * failure. operate posts the token, order id and chosen reason, and on a 200 code it opens the
 * order detail screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class Tuikuang extends BaseActivity {
	private static final String TAG = "uploadFile";
	/**
	 * Applied to both connect and read, in milliseconds, so 100 000 ms is 100 seconds each.
	 */
	private static final int TIME_OUT = 100 * 1000; // 超时时间  
	private static final String CHARSET = "utf-8"; // 设置编码  
	private static String actionUrl = "/api/upload/upload";
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	public static final int NONE = 0;  
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册  
	public static final int PHOTORESOULT = 3;// 结果  
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private GridViewforScrollview scrollview;
	ImageAdapter adapter;
	private TextView Cancelremake,Jine,Remake,hint;
	private String orderid ="";
	private PopupWindow deletewindows;
	PopupWindow Imagewindows;
	private View deleteview;
	private WheelView wheelView;
	private String cancel_remark;
	private	String [] Items ={
			"缺货",
			"协商一致退款",
			"未按约定时间发货" ,
			"信息填写错误，重新下单",
			"距离发货时间太久，不想等待",
			"其他原因"
	};
	private TextView vaule;
	String price,dispatchprice;
	float goodsprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_tuikuang);
		// temp names the camera output file and must survive the activity being recreated while
		// the camera app is in front, or the PHOTOHRAPH branch would look for the wrong file.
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
		scrollview =(GridViewforScrollview) findViewById(R.id.icons);
		Cancelremake = (TextView) findViewById(R.id.cancelremake);
		Jine = (TextView) findViewById(R.id.jine);
		Remake= (TextView) findViewById(R.id.remake);
		hint = (TextView) findViewById(R.id.hint);
		// The adapter is given data, which holds picked files followed by one trailing null entry
		// that initView appends below.
		adapter = new ImageAdapter(getApplicationContext(), data, R.layout.item_images);
		adapter.setListener(changeListener);
		scrollview.setAdapter(adapter);
		// The launching intent must carry extras with orderid, price and dispatchprice, because
		// getExtras() is used without a null check.
		Bundle bundle =getIntent().getExtras();
		orderid =bundle.getString("orderid");
		dispatchprice = bundle.getString("dispatchprice");
		price=	bundle.getString("price");
		Jine.setText("¥"+price);
		hint.setText("最多"+price+"元,含运费"+dispatchprice);
		data.add(null);
	}
	public void select(View v){
		initDelete();
	}
	public void operate(View v){
		try {
			// cancel_remark is set only in initDelete and its wheel listener, so the user must
			// open the reason popup at least once before submitting.
			if (cancel_remark == null || cancel_remark.length()==0) {
				ToastShow.Show(getApplicationContext(), "请选择退款原因");
				return;
			}
			final RequestParams params = new RequestParams();
			params.put("token",ShareUtils.getToken(getApplicationContext())); 
			params.put("orderid",orderid);
			params.put("cancel_remark",cancel_remark);
			try {
				String backMoney = "/api/order/backMoney"; 
				String url = "https://appv2.shop.example"+backMoney ;
				new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler(){
					public void onStart() {   
						showRequestDialog("加载数据...");		

					}; 
					public void onSuccess(String content) {
						LogUtil.i(content);
						// Success is decided by the JSON code field being 200, not by the HTTP
						// status; any other code shows the server's message field.
						if(JsonData.getCode(content) == 200){
							ToastShow.showSuccess(getApplicationContext(), "操作成功！退款将会原路退回。");
							// The 2500 ms delay lets the success toast show before this screen is
							// replaced by the order detail and finished.
							mHandler.postDelayed(new Runnable() {
								public void run() {
									Intent intent = new Intent(getApplicationContext(),OrderDetailActivity.class);
									intent.putExtra("id", orderid);
									startActivity(intent);
									finish();
								}
							}, 2500);
						}else{
							ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
						}
						closeRequestDialog();
					};
					public void onFailure(Throwable error) {
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						ToastShow.Show(getApplicationContext(),"网络不稳定，请稍后重试！");


					};
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			closeRequestDialog();
		}
	}
	/**
	 * Builds a new full-screen reason popup on each call and resets the reason to the first item,
	 * so reopening it discards an earlier choice until the wheel is moved again.
	 */
	private void initDelete() {
		deleteview = getLayoutInflater().inflate(R.layout.dialog_cancelorder_layout, null);
		deletewindows = new PopupWindow(deleteview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		deletewindows.setBackgroundDrawable(new BitmapDrawable());
		wheelView = (WheelView) deleteview.findViewById(R.id.wheelView1);
		vaule =(TextView) deleteview.findViewById(R.id.value);
		cancel_remark = Items[0];
		vaule.setText(cancel_remark);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, Items));
		OnWheelChangedListener listener =new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue and copies it to both the
				// popup label and the main screen; Cancelremake changes only when the wheel moves.
				cancel_remark =Items[wheelView.getCurrentItem()];
				vaule.setText(cancel_remark);
				Cancelremake.setText(cancel_remark);
			}
		};wheelView.addChangingListener(listener);
		TextView cancel =(TextView) deleteview.findViewById(R.id.cancel);
		TextView enter =(TextView) deleteview.findViewById(R.id.sure);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletewindows.dismiss();
			}
		});
		// Confirm only dismisses the popup, because the listener has already stored the selection
		// in cancel_remark.
		enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletewindows.dismiss();
			}
		});
		deletewindows.showAtLocation(scrollview, Gravity.CENTER, 0, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
		// -1 is Activity.RESULT_OK, so a cancelled pick or capture goes straight to the
		// superclass.
		if (resultCode != -1) { 
			super.onActivityResult(requestCode, resultCode, data);
			return;  
		}  
		switch (requestCode) {  
		case PHOTOZOOM: //相册  
			Uri uri = data.getData();
			Bitmap mBitmap = null;  
			try {  
				InputStream in = getContentResolver().openInputStream(uri);
				mBitmap = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each result gets a new timestamped JPEG path at one-second resolution, so the
				// camera's temp file is left as is and a separate compressed copy is uploaded.
				String dateformat = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); 	
				srcPath = Environment.getExternalStorageDirectory().toString()+File.separator+"/shopapp/Image/" + dateformat + ".jpg";
				showRequestDialog("请稍后");
				test(srcPath,mBitmap);
			} catch (FileNotFoundException e) {  
				e.printStackTrace();  
			}  



			break;  
		case PHOTOHRAPH: //相机  
			File file = new File(Environment.getExternalStorageDirectory()+"/shopapp/Image/" +  temp);
			// If the camera wrote no file, the method returns without showing a dialog or calling
			// the superclass.
			if (!file.exists()) {  
				return;  
			}

			Bitmap bitmap =BitmapFactory.decodeFile(file.getAbsolutePath()); 

			String dateformat = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());   
			srcPath = Environment.getExternalStorageDirectory().toString()+File.separator+"/shopapp/Image/" +  dateformat + ".jpg";
			showRequestDialog("请稍后");
			test(srcPath,bitmap);

			break;  
		}  
		super.onActivityResult(requestCode, resultCode, data);    
	} 

	/**
	 * Compresses at quality 100 first to measure the size, then lowers quality in steps of 20
	 * while the result is over 200 KB, and decodes the last bytes back into a bitmap.
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		// m is how many 200 KB blocks the full-quality image fills; for 1500 KB, m is 7, which is
		// above 5, so the loop starts at quality 30 instead of 90.
		int quality = 90,item = 0 ,m = baos.toByteArray().length / 1024 /200;
		if(m > 5) quality = 30;
		// Sizes use whole-KB integer division, and the loop stops after the pass that used quality
		// 20 or less; from 90 it tries 90, 70, 50, 30 and 10, and from 30 it tries 30 and 10, so
		// the result can still be above 200 KB.
		while (baos.toByteArray().length / 1024>200 ) {
			baos.reset();//重置baos即清空baos  
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按当前质量压缩，把压缩后的数据存放到baos中 
			item ++;
			LogUtil.e(baos.toByteArray().length / 1024 +"kb  item = "+item+"  "+quality);	
			if(quality <=20) break;
			quality -= 20;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片 
		return bitmap;
	}

	/**
	 * Runs off the main thread: it compresses image the same way compressImage does but keeps the
	 * JPEG bytes and writes them directly to newfile. It then starts the upload through selectimg,
	 * which starts a second thread.
	 */
	private void test(final String newfile,final Bitmap image){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					bm= image;
					File newbtmFile;
					System.out.println(srcPath+"----------保存路径2");
					newbtmFile = new File(newfile );
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
					int quality = 90,item = 0 ,m = baos.toByteArray().length / 1024 /200;
					if(m > 5) quality = 30;
					while (baos.toByteArray().length / 1024>200 ) {
						baos.reset();//重置baos即清空baos  
						image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按当前质量压缩，把压缩后的数据存放到baos中 
						item ++;
						LogUtil.e(baos.toByteArray().length / 1024 +"kb  item = "+item+"  "+quality);	
						if(quality <=20) break;
						quality -= 20;
					}

					// Creates /shopapp/Image/ on first use; without it the FileOutputStream would
					// fail.
					if (!newbtmFile.getParentFile().exists()) {
						newbtmFile.getParentFile().mkdirs();
					}
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newbtmFile));
					bos.write(baos.toByteArray());
					bos.flush();
					bos.close();
					selectimg(new File(newfile)); 
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Any write failure sends message 1 so the Handler closes the dialog opened in
					// onActivityResult.
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}
	/**
	 * Decodes and re-encodes through compressImage, writes at quality 100 only when external
	 * storage is mounted, and then uploads the file named by the srcPath field.
	 */
	private void savenewbitmap(final String newfile,final Bitmap image){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					bm= image;
					File newbtmFile;
					System.out.println(srcPath+"----------保存路径2");
					newbtmFile = new File(newfile );//你的保存的路径和名字
					bm = compressImage(bm);


					String storageState = Environment.getExternalStorageState();

					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						if (!newbtmFile.getParentFile().exists()) {
							newbtmFile.getParentFile().mkdirs();
						}


						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newbtmFile)); 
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
	private void selectimg(File file){
		loading(file);
	}

	private File file;  
	/**
	 * Default camera file name, replaced with a time-stamped name each time the camera is
	 * launched.
	 */
	private String temp = "temp.png" ;
	/**
	 * Prefix joined to the file name the upload endpoint returns in its data field, forming the
	 * URL stored in data1.
	 */
	private final String icon ="http://appv2.shop.example/upload/";
	private String srcPath = Environment.getExternalStorageDirectory()+"/shopapp/Image/";
	Bitmap bm;



	View photoView;
	/**
	 * Offers camera capture or a gallery pick; both launch for a result and close the popup at
	 * once, and onActivityResult handles the returned image.
	 */
	private void initDeleteWindows() {    
		photoView = getLayoutInflater().inflate(R.layout.photodialog_layout,null);  
		Imagewindows = new PopupWindow(photoView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);  
		Imagewindows.setBackgroundDrawable(new BitmapDrawable());  
		photoView.findViewById(R.id.dialogcancel).setOnClickListener(new View.OnClickListener() {  
			@Override    
			public void onClick(View v) {  
				Imagewindows.dismiss();  
			}  
		});  
		photoView.findViewById(R.id.tvphoto).setOnClickListener(new View.OnClickListener() {  
			@Override       
			public void onClick(View v) {  
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The output file name is stored in temp before launch, because the camera result
				// intent is not used to locate the picture.
				temp = "temp"+System.currentTimeMillis()+".png";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/shopapp/Image/" + temp)));  
				startActivityForResult(intent, PHOTOHRAPH);
				Imagewindows.dismiss();  
			}    
		});  
		photoView.findViewById(R.id.tvxiangce).setOnClickListener(new View.OnClickListener() {  
			@Override    
			public void onClick(View v) {  
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(intent,PHOTOZOOM);  
				Imagewindows.dismiss();  
			}    
		});  
		Imagewindows.showAtLocation(Remake, Gravity.CENTER, 0, 0);
	}

	/**
	 * Uploads file on a new thread and, on success, posts the list changes to the main thread so
	 * data and data1 are changed only there.
	 */
	private void loading(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String loading = uploadFile(file);
				if (FAILURE.equals(loading)) {
					handler.sendEmptyMessage(1);
					return;
				}
				// loading is the raw response body, so the server's data field is read from it as
				// JSON.
				final String url =icon+JsonData.getString(loading, "data");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Puts back the trailing null entry if the list was emptied, then inserts
						// the file just before it so the null stays last.
						if(data.size() ==0){
							data.add(null);
						}
						data.add(data.size()-1,file);
						data1.add(url);
					}
				});
	            // Queued after the posted runnable on the same looper, so the adapter refresh and
	            // dialog close run after the lists have changed.
	            handler.sendEmptyMessageDelayed(1, 50);
                System.out.println("this is data "+data.size());
                System.out.println("this is loading "+url);

			}
		}).start();
	}
	final int listDialog = 1;
	/** 
	 * android上传文件到服务器 
	 * @param file 需要上传的文件 
	 * @return 返回响应的内容 
	 */  
	public  static String uploadFile(File file) {    
		// Returns the response body only on HTTP 200; a null file, another status or an I/O error
		// returns FAILURE.
		String result = FAILURE;    
		String id=UUID.randomUUID().toString();  //获取一个随机的字符串  
		String url = "https://appv2.shop.example"+actionUrl; 
		// A random UUID serves as the multipart boundary, so it is unlikely to occur inside the
		// image bytes.
		String BOUNDARY = id; //边界标识   
		String PREFIX = "--" , LINE_END = "\r\n";      
		String CONTENT_TYPE = "multipart/form-data"; //内容类型  

		HttpURLConnection conn = null;
		try {    
			URL urll = new URL(url);    
			conn = (HttpURLConnection) urll.openConnection();    
			conn.setReadTimeout(TIME_OUT);    
			conn.setConnectTimeout(TIME_OUT);    
			conn.setDoInput(true);  //允许输入流    
			conn.setDoOutput(true); //允许输出流    
			conn.setUseCaches(false);  //不允许使用缓存    
			conn.setRequestMethod("POST");  //请求方式    
			conn.setRequestProperty("Charset", CHARSET);  //设置编码    
			conn.setRequestProperty("connection", "keep-alive");      
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);    

			// With a null file no body is written and FAILURE is returned.
			if(file!=null) {    
				/** 
				 * 当文件不为空，把文件包装并且上传 
				 */    
				OutputStream outputSteam=conn.getOutputStream();    
				DataOutputStream dos = new DataOutputStream(outputSteam);     
				StringBuffer sb = new StringBuffer();    
				// Writes one part named image: the "--" boundary line, the disposition and type
				// headers, a blank line, the raw file bytes, CRLF, and then the closing "--"
				// boundary "--" line. The headers use the platform default charset through
				// getBytes().
				sb.append(PREFIX);    
				sb.append(BOUNDARY);    

				sb.append(LINE_END);    
				/** 
				 * name为表单字段名 
				 * filename是文件的名字，包含后缀名的   比如:abc.png  
				 */      

				sb.append("Content-Disposition: form-data; name=\"image\"; filename=\""+file.getName()+"\""+LINE_END);    
				sb.append("Content-Type: application/octet-stream; charset="+CHARSET +LINE_END);

				sb.append(LINE_END); 
				dos.write(sb.toString().getBytes());    
				InputStream is = new FileInputStream(file);    
				try {
					byte[] bytes = new byte[1024];    
					int len = 0;    
					while((len=is.read(bytes))!=-1) {    
						dos.write(bytes, 0, len);    
					}    
				} finally {
					is.close();
				}
				dos.write(LINE_END.getBytes());   
				byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();    
				dos.write(end_data);    
				dos.flush();    
				/** 
				 * 获取响应码  200=成功 
				 * 当响应成功，获取响应的流   
				 */    
				int res = conn.getResponseCode();        
				if(res==200) {    
					InputStream input =  conn.getInputStream();    
					try {
						StringBuffer sb1= new StringBuffer(); 
						ByteArrayOutputStream reply = new ByteArrayOutputStream();
						byte[] b = new byte[1024]; 
						int r;
						while ((r = input.read(b,0,b.length)) != -1) {
							reply.write(b, 0, r);
						}
						// Reads the whole reply into memory and decodes it with the platform
						// default charset.
						String body = new String(reply.toByteArray());
						System.out.println(body);
						return body;
					} finally {
						input.close();
					}
				}else
				{    
					result = FAILURE;  
				}    
			}     
		}
		catch (MalformedURLException e) {    
			e.printStackTrace();    
		}
		catch (IOException e) {    
			e.printStackTrace();    
		}    
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result ;    
	}
	/**
	 * Every message, whatever its what value, refreshes the grid and closes the progress dialog;
	 * success and failure paths both send 1.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			System.out.println("this is loading "+data.size());
			closeRequestDialog();
		}
	};
	/**
	 * Parallel to data1 except for the trailing null entry, so index i of a real file matches
	 * index i of its uploaded URL.
	 */
	private List<File> data = new ArrayList<File>();//需要上传的图片
	private List<String> data1 = new ArrayList<String>();//已上传图片的地址

	OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener(){
		public void adapterItemClickListener(int position, int id) {
			// Removes the same index from both lists, which relies on each file and URL having
			// been added together in loading.
			data.remove(position);
			data1.remove(position);
			adapter.notifyDataSetChanged();
		}; 
		public void adapterItemChangeListener(int position) {
			// Returns once four or more URLs are stored, so the photo picker opens only while
			// three or fewer uploads have finished.
			if(data1.size() >3)return;
			initDeleteWindows(); 
		};
	};
}
