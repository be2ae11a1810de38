/*
 * Contract for a typed item collection exposing its backing list, its size and lookup by position.
 */
package cn.selsabex.share;

import java.util.List;

public interface ListAdapter<T> {

	public abstract List<T> getList();

	public abstract int getCount();

	public abstract T getItem(int position);

}
