/*
 * Binds MessageBean items into rows showing the content, the date and a status marker.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miveza.entity.MessageBean;
import com.miveza.main.R;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {
	LayoutInflater inflater = LayoutInflater.from(mContext);

	public MessageAdapter(Context context, List<MessageBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, final MessageBean item,final int position) {
		holder.setText(R.id.msg, item.getContent());
		holder.setText(R.id.date, item.getDate());
		// A status of "1" hides the marker with INVISIBLE, which keeps its space in the layout.
		// Any other value shows it.
		if(item.getStatus().equals("1")){
			holder.getView(R.id.status).setVisibility(View.INVISIBLE);
		}else{
			holder.getView(R.id.status).setVisibility(View.VISIBLE);
		}
	}

}
