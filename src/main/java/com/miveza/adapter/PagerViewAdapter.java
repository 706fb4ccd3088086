/*
 * Serves a list of prebuilt views to a ViewPager, one page per entry, and lets callers replace the
 * whole list through updateViewList.
 */
package com.miveza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
	private List<View> viewList;
	private Context context;
	public PagerViewAdapter(Context context, List<View> viewList) {
		this.context=context;
		this.viewList = viewList;
	}
	public void updateViewList(List<View> viewList){
		this.viewList=viewList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it is detached from any earlier parent first. Note
		// that removeAllViews clears every child of that parent, not just this view.
		ViewGroup parent = (ViewGroup) viewList.get(position).getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		container.addView(viewList.get(position), 0);
		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
