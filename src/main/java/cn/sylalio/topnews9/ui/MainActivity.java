/*
 * Home screen: a two-page ViewPager, action bar items that open the person, search and task
 * screens, analytics calls on pause and resume, and a jump to the article page when the activity
 * is started with extras.
 */
package cn.sylalio.topnews9.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.ui.fragment.Fragment_Channel;
import cn.sylalio.topnews9.ui.fragment.Fragment_main;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页：频道宫格(Fragment_main)和点频道(Fragment_Channel)两页
 */
public class MainActivity extends BaseActivity {
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it takes effect.
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById();
		initView();
		// 推送：WelcomeActivity转来的extras交给文章页
		Bundle bundle = getIntent().getExtras();
		// Any extras at all are forwarded whole, and MainActivity stays under the article page.
		if (bundle != null) {
			openActivity(NewsDetailActivity.class, bundle);
		}
	}

	@Override
	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.main_pager);
	}

	@Override
	protected void initView() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The adapter asks for a page only when the pager needs it; page 0 is
				// Fragment_main, and every other position is Fragment_Channel.
				return position == 0 ? new Fragment_main() : new Fragment_Channel();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the cases in onOptionsItemSelected; AccountTest opens tasks by
		// clicking id 2.
		menu.add(0, 0, 0, "我的").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 1, 1, "搜索").setIcon(R.drawable.search_light)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 2, 2, "任务").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			openActivity(PersonActivity.class);
			break;
		case 1:
			openActivity(SearchActivity.class);
			break;
		case 2:
			openActivity(TaskActivity.class);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause pairs with onResume below; both run after the super call.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
