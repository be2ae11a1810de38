/*
 * Backs a BaseAdapter with one ArrayList that callers fill through getList; count and items are
 * read from it on every call.
 */
package cn.selsabex.share;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一个 List 为数据的 BaseAdapter；子类只需实现 getView
 */
public abstract class AbstractArrayAdapter<T> extends BaseAdapter implements ListAdapter<T> {

	private final List<T> list = new ArrayList<T>();

	@Override
	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}
}
