/*
 * Binds comment rows: the author name or a fixed official name, the avatar, title, content, date,
 * and an image grid built from the images string. Every interaction goes to one
 * OnAdapterItemChangeListener as adapterItemClickListener(row, code). The codes are -3 for a row
 * tap, -1 for a long press on the title, -2 for a long press on the content, and the image's index
 * (0 or more) for a tap on a grid image, so the negative codes never collide with image indexes.
 * With no listener set, these interactions are ignored.
 */
package com.miveza.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cytetor.utils.ImageBig;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.entity.CommentBean;
import com.miveza.entity.CommentBean1;
import com.miveza.main.R;
import com.view.widget.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class MaoMaoQuanAdapter extends CommonAdapter<CommentBean1> {

	LayoutInflater inflater = LayoutInflater.from(mContext);;
	OnAdapterItemChangeListener onAdapterItemChangeListener;
	int width, height;
	ViewHolder holder;
	Context context;

	/**
	 * Each grid cell side is a third of the screen width minus 20 dip in pixels. For example, a
	 * 1080 px screen with 60 px for the 20 dip gives 300, and a grid of 900x300.
	 */
	public MaoMaoQuanAdapter(Context context, List<CommentBean1> Data, int itemLayoutResId) {
		super(context, Data, itemLayoutResId);
		this.context = context;
		int h = ScreenDetail.getScreenDetail(context).widthPixels;
		height = width = (h / 3) - ScreenDetail.dip2px(context, 20);
	}

	public void setOnAdapterItemChangeListener(OnAdapterItemChangeListener onAdapterItemChangeListener) {
		this.onAdapterItemChangeListener = onAdapterItemChangeListener;
	}

	public void convert(ViewHolder holder, CommentBean1 item, final int position) {
		this.holder = holder;

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onAdapterItemChangeListener != null) {
					onAdapterItemChangeListener.adapterItemClickListener(position, -3);
				}
			}
		});
		holder.setText(R.id.detail_pingluncontent, item.getContent());
		// Type "1" replaces the nickname with the fixed official label.
		if (item.getType().equals("1")) {
			holder.setText(R.id.detail_pinglunname, "示例商城官方");
		} else
			holder.setText(R.id.detail_pinglunname, item.getNickname());
		// An avatar string shorter than 8 characters counts as absent, and the bundled icon is
		// shown instead.
		if (item.getAvatar() != null && item.getAvatar().length() >= 8)
			holder.setImageBigUrl(R.id.detail_pingluicon, item.getAvatar());
		else
			holder.setImageResource(R.id.detail_pingluicon, R.drawable.icon);
		holder.setText(R.id.detail_pingluntitle, item.getTitle());
		holder.getView(R.id.detail_pingluntitle).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (onAdapterItemChangeListener != null) {
					onAdapterItemChangeListener.adapterItemClickListener(position, -1);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		holder.getView(R.id.detail_pingluncontent).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (onAdapterItemChangeListener != null) {
					onAdapterItemChangeListener.adapterItemClickListener(position, -2);
				}
				return false;
			}
		});
		holder.setText(R.id.date, item.getCreatetime());
		showImage(holder, item.getImages(), position);
	}

	/**
	 * On every call the grid is resized to three cells wide and one cell high, and its adapter is
	 * cleared before any early return. This keeps a reused row from showing the previous comment's
	 * images.
	 */
	private void showImage(ViewHolder holder, String itme, int position) {
		SodukuGridView list = ((SodukuGridView) holder.getView(R.id.qungridList));
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) list.getLayoutParams();
		p.width = width * 3;
		p.height = width;
		list.setLayoutParams(p);
		list.setAdapter(null);
		// A string of 10 characters or fewer counts as having no images.
		if(itme.length()<=10)return;
		String image[] = null;
		if(itme.contains("_"))
		image = itme.split("_");
		// When both separators appear, the comma split replaces the underscore split; for example,
		// "a.jpg,b.jpg" gives two entries.
		if(itme.contains(","))
		image = itme.split(",");

		List<String> data = new ArrayList<String>();
		// A string with neither separator leaves image null, so no grid adapter is set, even for a
		// single long entry.
		if(image==null)return;
		for (int i = 0; i < image.length; i++) {
			data.add(image[i]);
		}
		System.out.println(itme+"    "+data.size());
		// The row position is passed along so that image taps can report which comment they belong
		// to.
		list.setAdapter(new Imageadapter(context, data, R.layout.layout_image, position));
	}

	private void showImage(ViewHolder holder, CommentBean item) {
		LinearLayout list = ((LinearLayout) holder.getView(R.id.images));
		list.removeAllViews();
		System.out.println(item.getReply_images());
		if (item.getImages().length() > 10) {
			final String image[] = item.getImages().split("_");
			for (int i = 0; i < image.length; i++) {
				final int position = i;
				View view = inflater.inflate(R.layout.layout_image, null);
				list.addView(view);
				holder.setImageUrl(view, R.id.image, image[i], width, height);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (image.length > 0) {
							Intent intent = new Intent(mContext, ImageBig.class);
							intent.putExtra("index", position);
							intent.putExtra("imageUrl", image);
							intent.putExtra("type", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}

	}

	/**
	 * Grid adapter for one comment's images. It draws each image at the outer adapter's cell size
	 * and remembers the parent row.
	 */
	private class Imageadapter extends CommonAdapter<String> {

		int parentposition = 0;

		public Imageadapter(Context context, List<String> data, int itemLayoutResId, int postion) {
			super(context, data, itemLayoutResId);
			System.out.println(data.size());
			parentposition = postion;
		}

		public void convert(ViewHolder holder, String item, final int position) {
			System.out.println(item + "  " + position);
			holder.setImageUrl(R.id.image, item, width, height);
			holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAdapterItemChangeListener != null) {
						System.out.println(parentposition + " ssssssssssss " + position);
						// Reports the parent row together with the image's index within that row.
						onAdapterItemChangeListener.adapterItemClickListener(parentposition, position);
					}
				}
			});
		}
	}

	private class myadapter extends BaseAdapter {

		List<String> data;

		public myadapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_image, null);
			}
			holder.setImageUrl(convertView, R.id.image, data.get(position), width, height);
			return convertView;
		}

	}

}
