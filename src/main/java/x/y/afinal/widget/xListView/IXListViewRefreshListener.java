/*
 * One-method callback interface; implementers put their refresh work in onRefresh.
 */
package x.y.afinal.widget.xListView;

/**
 * XlistView下拉更新监听接口
 */
public interface IXListViewRefreshListener {

	public void onRefresh();
}
