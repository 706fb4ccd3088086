/*
 * Shows a pageable list of comment posts with pull-to-refresh and push-to-load-more. Both gestures
 * call getData, which posts the stored token, a fixed type of 2 and the current page. Page 1
 * replaces the list and adapter, and later pages append to it. The adapter reports clicks through
 * a listener, which can open an image full-size, copy a title or content through a confirm popup,
 * or open the linked goods detail screen. The page, isloadmore and PinglunData fields are shared
 * between the gesture callbacks and the response handlers.
 */
package com.miveza.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.utils.ImageBig;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.CommentBean1;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.adapter.MaoMaoQuanAdapter;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.List;

@SuppressLint("CutPasteId")
public class MaoMaoQuan extends BaseFragment {
	private View rootView;
	private MaoMaoQuanAdapter adapter;
	private ListView listview;
	PopupWindow PopupWindow;
	View view;
	private int screenwidth;
	private LayoutInflater inflater;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private TextView footerTextView, textView;
	private ProgressBar footerProgressBar, progressBar;
	private ImageView footerImageView, imageView;
	private List<CommentBean1> PinglunData;
	private List<CommentBean1> Chec;
	/**
	 * Marks the request in flight as a load-more, so a failed reply can roll back the page
	 * increment and reset the footer.
	 */
	private boolean isloadmore = false;
	/**
	 * One-based page number sent with each request; refresh resets it to 1 and load-more
	 * increments it.
	 */
	private int page = 1;  // 页面
	private boolean isLoading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containe,
			Bundle savedInstanceState) {
		// Builds the view once and reuses it, detaching it from any old parent before returning
		// it.
		if (rootView == null) {
			this.inflater=inflater;
			rootView = inflater.inflate(R.layout.fragment_quan, null);
			initView(rootView);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		initrefreshView(view);
		listview=(ListView) view.findViewById(R.id.list);
		// First load: page is still 1 here, so the reply builds the adapter.
		getData(true);
	}
	 /**
	    * 上拉加载
	    */
	   private View createFooterView() {
	       View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
	       footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
	       footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
	       footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);

	       footerProgressBar.setVisibility(View.GONE);
	       footerImageView.setVisibility(View.VISIBLE);

	       footerImageView.setImageResource(R.drawable.down_arrow);
	       footerTextView.setText("上拉加载更多...");
	       return footerView;
	   }

	   /**
	    * 下拉刷新
	    */
	   private View createHeaderView() {
	       View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
	       progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
	       textView = (TextView) headerView.findViewById(R.id.text_view);
	       textView.setText("下拉刷新");
	       imageView = (ImageView) headerView.findViewById(R.id.image_view);
	       imageView.setVisibility(View.VISIBLE);
	       imageView.setImageResource(R.drawable.down_arrow);
	       progressBar.setVisibility(View.GONE);
	       return headerView;
	   }
	   private void initrefreshView(View view) {
		   swipeRefreshLayout =(SuperSwipeRefreshLayout) view.findViewById(R.id.qun_refresh);
	       // Opaque white header background.
	       swipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
	       swipeRefreshLayout.setHeaderView(createHeaderView());
	       swipeRefreshLayout.setFooterView(createFooterView());
	       swipeRefreshLayout.setTargetScrollWithLayout(true);
	       swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
	           @Override
	           public void onRefresh() {
	               textView.setText("正在刷新");
	               imageView.setVisibility(View.GONE);
	               progressBar.setVisibility(View.VISIBLE);
	               // Resetting to 1 makes the reply take the page-1 branch, which discards the old
	               // list and creates a new adapter.
	               page = 1;
	               getData(false);
	           }

	           @Override
	           public void onPullDistance(int distance) {
	           }

	           @Override
	           public void onPullEnable(boolean enable) {
	               // The header arrow flips to 180 degrees once pulling far enough that releasing
	               // would refresh.
	               textView.setText(enable ? "松开刷新" : "下拉刷新");
	               imageView.setVisibility(View.VISIBLE);
	               imageView.setRotation(enable ? 180 : 0);
	           }
	       });
	       swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
	           @Override
	           public void onLoadMore() {
	               footerTextView.setText("正在加载...");
	               footerImageView.setVisibility(View.GONE);
	               footerProgressBar.setVisibility(View.VISIBLE);
	               isloadmore = true;
	       		   // Advanced before the request; if it fails, page is decremented back, e.g. 2
	       		   // becomes 3 and returns to 2.
	       		   page++;
	               getData(false);
	           }

	           @Override
	           public void onPushDistance(int distance) {

	           }

	           @Override
	           public void onPushEnable(boolean enable) {
	               footerTextView.setText(enable ? "松开加载" : "上拉加载");
	               footerImageView.setVisibility(View.VISIBLE);
	               // The footer arrow uses the opposite rotations to the header: 0 when release
	               // would load, 180 otherwise.
	               footerImageView.setRotation(enable ? 0 : 180);
	           }
	       });
	   }
	public void getData(final boolean iscache) {
		try {
			String token=ShareUtils.getToken(mainActivity); 
			RequestParams params =new RequestParams();
			params.put("token", token);
	       	params.put("type",String.valueOf(2));
	       	params.put("page",String.valueOf(page));
	       	try{
	       		AsyncHttpClient client=new AsyncHttpClient();
	       		client.post("https://appv2.shop.example/api/Comments/goodsComments", params, new AsyncHttpResponseHandler(){
		       			@Override  
		                public void onStart() {  
		                    LogUtil.i("开始加载数据");
		                }
		       			@Override
		       			public void onSuccess(String content) {
		       				if (!TextUtils.isEmpty(content) && JsonData.getCode(content)==200) {
			       					LogUtil.i(content);
			       			      // Page 1 replaces PinglunData and creates a fresh adapter with
			       			      // the click listener attached; later pages reuse that list and
			       			      // adapter.
			       			      if (page == 1) {
			       			    	PinglunData=CommentBean1.getList(content);
		       			    		adapter=new MaoMaoQuanAdapter(mainActivity, PinglunData, R.layout.item_maomaoquan);
				       				adapter.setOnAdapterItemChangeListener(onAdapterItemChangeListener);//设置监听
				       				listview.setAdapter(adapter);
			                        } else {
			                            Chec=CommentBean1.getList(content);
			                            // An empty later page changes nothing in the list.
			                            if (Chec.size() > 0) {
			                            	PinglunData.addAll(Chec);
								      		adapter.notifyDataSetChanged();
								      		isLoading = true;
			                             }
			                        }
			       		    }else{
		                           ToastShow.Show(mainActivity, "加载失败" );
		                           // An empty body or non-200 code undoes a load-more page
		                           // increment so the next attempt asks for the same page.
		                           if (isloadmore) page--;
			       		    }
		       				// Stops the refresh spinner whichever branch ran above.
		       				if(swipeRefreshLayout.isRefreshing()){
	                            swipeRefreshLayout.setRefreshing(false);
		                        progressBar.setVisibility(View.GONE);
		                    }
		       				 // Clears the load-more flag and restores the footer arrow so the next
		       				 // push can start a new load.
		       				 if (isloadmore) {
		                            isloadmore = false;
		                            footerImageView.setVisibility(View.VISIBLE);
		                            footerProgressBar.setVisibility(View.GONE);
		                            swipeRefreshLayout.setLoadMore(false);
		                        }
		                    }
		       			   @Override
		       		    public void onFailure(Throwable erro) {
		       		       closeRequestDialog();
		       		    	LogUtil.i("加载数据失败");
		       		    	if (isloadmore) page--;
		       		     if (swipeRefreshLayout.isRefreshing()) {
	                            swipeRefreshLayout.setRefreshing(false);
	                            progressBar.setVisibility(View.GONE);
	                        }
	                        if (isloadmore) {
	                            isloadmore = false;
	                            footerImageView.setVisibility(View.VISIBLE);
	                            footerProgressBar.setVisibility(View.GONE);
	                            swipeRefreshLayout.setLoadMore(false);
	                        }
		                    	}
			    	    	});	    		
			    		}catch(Exception e){e.printStackTrace();}
		
		}catch(Exception e){closeRequestDialog();}
	}
	/**
	 * 适配器点击监听
	 */ 
	OnAdapterItemChangeListener onAdapterItemChangeListener = new OnAdapterItemChangeListener(){
        @Override
        public void adapterItemClickListener( int position,int culum) {  //culum 为负时表示非图片点击
        	if(culum>=0){
            String Strurl=PinglunData.get(position).getImages();
            String[] imagestr;
            // Image URLs come as one string joined by "_" or, without any "_", by ","; for example
            // "a_b_c" with culum 1 opens "b".
            if(Strurl.contains("_")){
    			imagestr=Strurl.split("_");
    		}else{
    			imagestr=Strurl.split(",");
    		 }
    		 LogUtil.i(position+"    "+culum+"   "+imagestr[culum]);					
    		 Intent intent=new Intent(mainActivity, ImageBig.class);
    		 intent.putExtra("index", 0);
    		 intent.putExtra("type", 1);
    		 intent.putExtra("imageUrl", imagestr[culum]);
    		 startActivity(intent);
        	}else if(culum==-1){
        		showCopy(position,1);
        	}else if(culum==-2){
        		showCopy(position,2);   		
        	}else if(culum==-3){
        		Intent intent = new Intent(mainActivity, GoodsDetailActivity.class);
        		GoodsBean mGoodsBean = new GoodsBean();
    			// The goods id arrives as a string, and Integer.valueOf throws
    			// NumberFormatException unless it is numeric.
    			mGoodsBean.setId(Integer.valueOf(PinglunData.get(position).getGoodsid()));
    			Bundle bundle2 = new Bundle();
    			mGoodsBean.setTitle(PinglunData.get(position).getTitle());
    			bundle2.putSerializable("goods", mGoodsBean);
    			intent.putExtras(bundle2);
    			startActivity(intent);
        	}
        	   }
        @Override
        public void adapterItemChangeListener( int imgstr) {
        	showCopy(imgstr,1);
        }
    };
	/**
	 * Builds a new popup on every call and keeps only the latest in the PopupWindow field, which
	 * the confirm button dismisses. The position and type are captured when the popup opens, and
	 * the copy happens only on confirm: type 1 copies the title, anything else copies the content.
	 */
	private void showCopy(final int postion,final int type){
		view=inflater.inflate(R.layout.dialog_copy, null);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PopupWindow.dismiss();
				// 得到剪贴板管理器   
	            @SuppressWarnings("deprecation")
	            ClipboardManager clip = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);   
	            if(type==1){
	                clip.setText(PinglunData.get(postion).getTitle());
	            }else{
	                clip.setText(PinglunData.get(postion).getContent());
	            }
	            ToastShow.showSuccess(mainActivity.getApplicationContext(), "复制成功！");
			}
		});
		// The final true makes the popup focusable so it receives touches and the back key.
		PopupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background drawable lets touches outside it dismiss it.
		PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindow.showAtLocation(listview, Gravity.CENTER, 0, 0);
	}
}
