/*
 * Base content screen that applies the app-wide theme, inflates a shared layout, then calls the
 * findViewById and initView hooks in that order, both empty here. Its action bar always shows five
 * items, the first with a back icon chosen for a light or dark theme.
 */
package cn.sylalio.topnews9.ui;

import android.os.Bundle;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;

public class BaseContentPageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_content_page);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the exact Sherlock light theme gets the light back icon; any other theme value gets
		// the dark one.
		boolean islight = BaseApplication.THEME == R.style.Theme_Sherlock_Light;

		menu
				.add(0, 0, 0, null)
				.setIcon(
						islight ? R.drawable.back_light : R.drawable.back_dark)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Items 1 and 2 carry neither an icon nor a title.
		menu
				.add(0, 1, 1, null)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu
				.add(0, 2, 2, null)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu
				.add(0, 3, 3, null)
				.setIcon(R.drawable.shark_normal)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu
				.add(0, 4, 4, null)
				.setIcon(R.drawable.setting_dark)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item is handled, yet returning true consumes every selection, so none reaches the
		// base class.
		switch (item.getItemId()) {
		default:
			break;
		}
		return true;
	}
}
