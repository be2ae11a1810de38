/*
 * Pages are the caller's own View objects, added to the pager in instantiateItem and removed in
 * destroyItem; setData swaps the whole list.
 */
package cn.sylalio.topnews9.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 顶部焦点图的 ViewPager 适配器：每页是列表里的一个 View
 */
public class TopPagerAdapter extends PagerAdapter {

	private List<View> views;

	public TopPagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * 换成新的页面列表并刷新
	 */
	public void setData(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same View can still sit in an earlier container, and adding a child that already has
		// a parent throws.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 页面列表可能整个换掉，所以每次刷新都重建所有页
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
