/*
 * Shows the logged-in user's tasks for today. Without a BaseApplication.key it sends the user to
 * LoginActivity and closes; otherwise update POSTs the key. checkData puts the daily prize into a
 * text view and parses the "optional" array into TaskContent objects for the adapter. The list
 * lives inside a ScrollView, and the action bar gets a tiled background and, when the platform
 * title view is found, white 16-size title text.
 */
package cn.sylalio.topnews9.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selsabex.view.ListViewForScrollView;
import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.adapter.TaskAdapter;
import cn.sylalio.topnews9.model.TaskContent;

import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.topnews9.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class TaskActivity extends BaseActivity {
	private Context mContext;
	private ListViewForScrollView task_lv;
	private TextView task_integration_yet;
	private FinalHttp http;
	private ScrollView mScrollView;
	/**
	 * Empty when the adapter is created; checkData later hands the adapter a new list and does not
	 * fill this one.
	 */
	List<TaskContent> listData = new ArrayList<TaskContent>();
	private TaskAdapter taskAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		task_lv = (ListViewForScrollView) findViewById(R.id.task_lv);
		task_integration_yet = (TextView) findViewById(R.id.task_integration_yet);
		mScrollView = (ScrollView) findViewById(R.id.scroll_container);
	}

	@Override
	protected void initView() {
		mContext = this;
		initActionBar();
		initTaskList();
	}

	private void initTaskList() {
		taskAdapter = new TaskAdapter(mContext, listData);
		task_lv.setAdapter(taskAdapter);
		// Scrolls the outer ScrollView back to the top when the list is set up.
		mScrollView.smoothScrollTo(0, 0);
		// Without a key the screen hands over to login and returns before update, so no task
		// request is sent without a key.
		if (TextUtils.isEmpty(BaseApplication.key)) {
			openActivity(LoginActivity.class);
			finish();
			return;
		}
		update();
	}

	private void update() {
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("key", BaseApplication.key);
		http.post("http://www.news-portal.example/index.php?m=app&c=user&a=getTask", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				checkData(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the toast is shown, the list stays empty and no retry is made.
				Toast.makeText(mContext,
						"网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Expects status "true", then body, then daily.prize and body.optional. body and daily are
	 * read with getString and parsed again, which works whether the server sends them as nested
	 * objects or as JSON text. Any other status shows the server's message. A missing key or bad
	 * JSON is printed and leaves the screen as it was.
	 */
	private void checkData(String t) {
		JSONObject j;
		try {
			j = new JSONObject(t);
			if (("true").equals(j.getString("status"))) {
				JSONObject body = new JSONObject(j.getString("body"));
				JSONObject daily = new JSONObject(body.getString("daily"));
				task_integration_yet.setText(daily.getString("prize"));
				List<TaskContent> taskContents = JSON.parseArray(
						body.getString("optional"), TaskContent.class);
				taskAdapter.setListData(taskContents);
			} else {
				Toast.makeText(mContext,
						j.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Looks up the platform's own action bar title view by resource name. The id can be
		// missing or point to no view here, so the text color and size are only set when a view is
		// found.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView actionbarTitle = (TextView) findViewById(titleId);
		if (actionbarTitle != null) {
			actionbarTitle.setTextColor(Color.parseColor("#ffffff"));
			actionbarTitle.setTextSize(16);
		}
		getSupportActionBar().setIcon(R.drawable.topnews_actionbar_icon);
		getSupportActionBar().setTitle("今日任务");
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.channel_item_generalpoint);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setBackgroundDrawable(bg);
		// The split action bar gets its own tiled drawable, separate from the main bar's.
		BitmapDrawable bgSplit = (BitmapDrawable) getResources().getDrawable(
				R.drawable.channel_item_generalpoint);
		bgSplit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setSplitBackgroundDrawable(bgSplit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
