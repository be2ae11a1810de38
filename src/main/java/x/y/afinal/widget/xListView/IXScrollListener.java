package x.y.afinal.widget.xListView;

import android.view.View;

/**
 * listView滚动监听接口
 */
public interface IXScrollListener {

	/**
	 * 滚动中...
	 */
	public void onXScrolling(View view);
}
