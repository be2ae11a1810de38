/*
 * Base screen that applies the app-wide theme and shows a back action and a refresh action. It
 * never calls findViewById or initView itself; its empty hooks satisfy BaseActivity.
 */
package cn.sylalio.topnews9.ui;

import android.os.Bundle;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;

public class BaseChannelActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the layout inflates with this theme.
		this.setTheme(BaseApplication.THEME);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_channel);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu
				.add(0, 0, 0, null)
				.setIcon(R.drawable.btn_back_icon_selector)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu
				.add(0, 1, 1, null)
				.setIcon(R.drawable.btn_refresh_icon_selector)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The ids match those added in onCreateOptionsMenu; every selection, unknown ids included,
		// is reported as handled by returning true.
		switch (item.getItemId()) {
		case 0:
			this.finish();
			break;
		case 1:
			refresh();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Called for the refresh item; does nothing unless a subclass overrides it.
	 */
	public void refresh() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}
}
