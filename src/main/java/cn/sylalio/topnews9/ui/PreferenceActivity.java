/*
 * Settings screen built from the preferences XML resource. initView sets up the action bar and
 * turns changes to the font list and the two checkboxes into string values in a private
 * SharedPreferences file named topnews9, written through one editor kept for the life of the
 * screen. Taps on the feedback, update and cache entries are handled in onPreferenceTreeClick, and
 * the up button closes the screen.
 */
package cn.sylalio.topnews9.ui;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import cn.sylalio.bearFramework.cache.DataCleanManager;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.config.Constants;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * This activity is setting.
 */
public class PreferenceActivity extends SherlockPreferenceActivity {
	private ListPreference listPreference;
	private SharedPreferences sp;
	/**
	 * Shared by all three change listeners; each of their writes is committed straight away.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		// Preferences must be loaded before initView, since it looks them up by key with
		// findPreference and casts them to their concrete types.
		addPreferencesFromResource(R.xml.preferences);

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		getSupportActionBar().setTitle("设置");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sp = PreferenceActivity.this.getSharedPreferences("topnews9",
				MODE_PRIVATE);
		// The registered listener has an empty body, so changes in the file trigger no action
		// here.
		sp.registerOnSharedPreferenceChangeListener(new OnSharedPreferenceChangeListener() {

			/**  
			 * 可以监听对应数据的变化--begin  
			 */  
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
					String key) {

			}

			/**  
			 * 可以监听对应数据的变化--end  
			 */  
		});
		edit = sp.edit();

		listPreference = (ListPreference) findPreference("list_preference");
		listPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			/**
			 * 改变字体示例
			 */
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Stores the chosen size code under tt_font; a value other than s, m, l or xl
				// writes nothing. Returning false means the list preference itself does not record
				// the new choice, so only the tt_font entry changes.
				switch ((String) newValue) {
				case "s":
					edit.putString("tt_font", "s");
					edit.commit();
					break;
				case "m":
					edit.putString("tt_font", "m");
					edit.commit();
					break;
				case "l":
					edit.putString("tt_font", "l");
					edit.commit();
					break;
				case "xl":
					edit.putString("tt_font", "xl");
					edit.commit();
					break;
				}
				return false;
			}
		});
		CheckBoxPreference model_boxPreference = (CheckBoxPreference) findPreference("dark_checkbox_preference");
		model_boxPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			/**  
			 * 夜间模式示例--begin  
			 */  
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Checked stores "0" under tt_daymode and unchecked stores "1"; returning true
				// lets the checkbox keep its new state.
				if ((Boolean) newValue) {
					edit.putString("tt_daymode", "0");
					edit.commit();
					System.out.println(newValue);
				} else {
					edit.putString("tt_daymode", "1");
					edit.commit();
					System.out.println(newValue);
				}

				return true;
			}
			/**  
			 * 夜间模式示例--end  
			 */  
		});

		CheckBoxPreference image_boxPreference = (CheckBoxPreference) findPreference("pic_checkbox_preference");
		image_boxPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			/**  
			 * 无图模式示例--begin  
			 */  
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Same mapping as the night mode box, written to tt_image: checked gives "0",
				// unchecked gives "1".
				if ((Boolean) newValue) {
					edit.putString("tt_image", "0");
					edit.commit();
					System.out.println(newValue);
				} else {
					edit.putString("tt_image", "1");
					edit.commit();
					System.out.println(newValue);
				}

				return true;
			}
		});
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		// Switching on a String throws NullPointerException when the key is null, so every
		// preference that can be clicked here needs a key. Unmatched keys fall through to the
		// default handling only.
		switch (key) {
		case "fb_preference":
			FeedbackAgent agent = new FeedbackAgent(PreferenceActivity.this);
			agent.startFeedbackActivity();
			break;
		case "update_preference":
			// Turns off the automatic update prompt so that the listener below decides what to
			// show for each status.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			    @Override
			    public void onUpdateReturned(int updateStatus,
			                                    UpdateResponse updateInfo) {
			        switch (updateStatus) {
			        case 0: // has update
			            UmengUpdateAgent.showUpdateDialog(
			            		getApplicationContext(), updateInfo);
			            break;
			        case 1: // has no update
			            Toast.makeText(getApplicationContext(), "没有更新", Toast.LENGTH_SHORT)
			                        .show();
			            break;
			        case 2: // none wifi
			            Toast.makeText(getApplicationContext(),
			                        "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
			                        .show();
			            break;
			        case 3: // time out
			            Toast.makeText(getApplicationContext(), "超时",
			                        Toast.LENGTH_SHORT).show();
			            break;
			        }
			    }
			});
			UmengUpdateAgent.update(this);
			break;

		// The first toast is queued before the cache directory named by Constants.BASE_IMAGE_CACHE
		// is cleaned, the second after the call returns.
		case "cache_preference":
			Toast.makeText(getApplicationContext(), "后台全力清理中...", Toast.LENGTH_SHORT).show();
			DataCleanManager.cleanApplicationData(this, Constants.BASE_IMAGE_CACHE);
			Toast.makeText(getApplicationContext(), "清理完毕", Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Up in the action bar simply finishes this screen, returning to whichever screen
			// opened it.
			finish();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
}
