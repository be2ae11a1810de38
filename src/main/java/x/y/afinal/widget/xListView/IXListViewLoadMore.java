/*
 * One-method callback interface that is called to request loading more list items.
 */
package x.y.afinal.widget.xListView;

public interface IXListViewLoadMore {

	/**
	 * 加载更多
	 */
	public void onLoadMore();
}
