/*
 * Shows a picture article as a swipeable set of pages, with a bottom bar for going back, writing a
 * comment, opening the comment list and sharing. initView reads the article summary the caller
 * left in MemoryCacheClientSingle, posts a page request for its uri and attaches an adapter over
 * the shared fragments list. When the response arrives, checkData parses it, appends one
 * Fragment_Article per picture and notifies the adapter. The comment dialog posts new comments and
 * raises the visible count on success, and both the comment list and sharing use toArchives to
 * convert the summary. If no summary is waiting, the screen closes at once.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selsabex.share.SharePop;
import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.ArticleContents;
import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.model.HorizonArticle;
import cn.sylalio.topnews9.parser.HorizonArchivesParser;
import cn.sylalio.topnews9.ui.fragment.Fragment_Article;

import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class PicNewsActivity extends BaseActivity implements OnClickListener {

	private ViewPager viewPager;
	private TextView commentNumber;
	private ImageButton setting;
	private ImageButton back;
	private ImageButton talk;
	private RelativeLayout comment;
	private ImageButton share;
	private FragAdapter adapter;
	private Dialog dialog;

	private ImageButton done;
	private RelativeLayout dialog_back;
	protected String dialog_contentString;
	private EditText dialog_content;
	private Dialog commentDialog;
	private HorizonArchives archives;
	private SharePop sharePop;
	/**
	 * Comment count shown in the bottom bar, seeded from the summary and raised by one after each
	 * accepted comment.
	 */
	private int cuCount;
	private View v_driver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_news);
		findViewById();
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

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.pic_news_viewpager);
		back = (ImageButton) findViewById(R.id.content_bottom_lyt_back);
		commentNumber = (TextView) findViewById(R.id.news_comment_count);

		setting = (ImageButton) findViewById(R.id.content_bottom_lyt_setting);
		setting.setVisibility(View.GONE);

		v_driver = findViewById(R.id.driver4);
		v_driver.setVisibility(View.GONE);

		back.setOnClickListener(this);
		talk = (ImageButton) findViewById(R.id.content_bottom_lyt_comment);
		talk.setOnClickListener(this);
		comment = (RelativeLayout) findViewById(R.id.content_bottom_lyt_comment_number);
		comment.setOnClickListener(this);

		share = (ImageButton) findViewById(R.id.content_bottom_lyt_share);
		share.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		getSupportActionBar().hide();
		back.setOnClickListener(this);
		// Reads the summary the caller placed in MemoryCacheClientSingle; without one the screen
		// finishes below.
		archives = (HorizonArchives) MemoryCacheClientSingle.getInstance()
				.poll();
		if (archives != null) {
			// commentCount is a string; a value that is not a whole number makes Integer.valueOf
			// throw here.
			cuCount = Integer.valueOf(archives.commentCount);
		} else {
			// No article was handed over (e.g. the screen was restored after the process ended).
			finish();
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.show();
		// The request completes through a callback, and checkData calls notifyDataSetChanged on
		// adapter, so the adapter set up on the next lines must exist by then; the fragments list
		// starts empty and is filled in place.
		update(archives.uri, page);
		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		commentNumber.setTextColor(Color.parseColor("#333333"));
		commentNumber.setText(archives.commentCount);
		initComment();
		initShare();
	}

	/**
	 * Pager adapter that serves fragments straight from the list it was given, so adding to that
	 * list and then calling notifyDataSetChanged shows the new pages; the one-argument constructor
	 * leaves the list null.
	 */
	public class FragAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_bottom_lyt_back: {
			this.finish();
		}
			break;
		case R.id.content_bottom_lyt_comment:
			commentDialog.show();
			break;
		case R.id.content_bottom_lyt_comment_number:
			Bundle pBundle = new Bundle();
			// The comment list screen receives the summary, converted to an Archives, under the
			// key comment.
			pBundle.putSerializable("comment", toArchives(archives));
			openActivity(CommentDetailActivity.class, pBundle);
			break;
		case R.id.content_bottom_lyt_share:
			showShare();
			break;
		}
	}

	private int page = 1;

	/**
	 * Posts the page number as a form field to url and hands the response body to checkData; in
	 * this file only page 1 is ever requested.
	 */
	private void update(String url, int curPage) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", curPage + "");
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The progress dialog is closed on both success and failure.
				dialog.dismiss();
				checkData(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds one page for each entry of the article's contents. Every page gets the same full list
	 * of image URLs plus its own position label; with three entries the labels are 1/3, 2/3 and
	 * 3/3. A null parse result adds nothing, and an exception is printed and keeps the pages
	 * already added.
	 */
	private void checkData(String t) {
		try {
			HorizonArticle parseJSON = new HorizonArchivesParser().parseObject(
					t, "article");
			if (parseJSON != null) {
				List<ArticleContents> contents = parseJSON.contents;
				// Collected first so that each page can receive the whole list, not just its own
				// image.
				ArrayList<String> imgsUrls = new ArrayList<String>();
				for (ArticleContents articleContents : contents) {
					imgsUrls.add(articleContents.getImageUri());
				}

				for (int i = 0; i < contents.size(); i++) {
					Bundle data = new Bundle();
					data.putSerializable("ArticleContents_data", contents.get(i));
					data.putSerializable("HorizonArticle_data", parseJSON);
					data.putStringArrayList("imageUrls", imgsUrls);
					data.putString("cru", (i + 1) + "/" + contents.size());
					Fragment_Article fragment_Article = new Fragment_Article();
					fragment_Article.setArguments(data);
					fragments.add(fragment_Article);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initComment() {
		View commentView = View.inflate(this, R.layout.comment_dialog, null);
		commentDialog = new Dialog(this, R.style.Dialog_NoTitle);
		Window window = commentDialog.getWindow();
		window.setWindowAnimations(R.style.Dialog_NoTitle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets the dialog window's vertical offset to the full display height, with x at zero.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		commentDialog.onWindowAttributesChanged(wl);
		commentDialog.setCanceledOnTouchOutside(true);

		dialog_content = (EditText) commentView
				.findViewById(R.id.dialog_coment_content);
		done = (ImageButton) commentView.findViewById(R.id.ivTitleBtnRigh_dialog);
		dialog_back = (RelativeLayout) commentView
				.findViewById(R.id.comment_dialog_back_layout);
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog_contentString = dialog_content.getText().toString();
				// Empty input does nothing; lengths from 4 to 139 characters are posted, so a
				// 3-character or a 140-character text gets the length toast instead.
				if (!TextUtils.isEmpty(dialog_contentString)) {
					if (dialog_contentString.length() > 3
							&& dialog_contentString.length() < 140) {
						FinalHttp http = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("aid", archives.id);
						params.put("key", BaseApplication.key);
						params.put("msg", dialog_contentString);
						// cid and uid go out empty; the article is identified by aid, catid and
						// title, and the user by the key stored on BaseApplication.
						params.put("cid", "");
						params.put("title", archives.title);
						params.put("uid", "");
						params.put("catid", archives.catid);
						http.post(
								"http://www.portal.example/index.php?m=app&c=Comments&a=sendComment",
								params, new AjaxCallBack<String>() {
									@Override
									public void onSuccess(String t) {
										try {
											JSONObject jsonObject = new JSONObject(
													t);
											// Only a status of "1" counts as accepted; any other
											// status changes nothing visible, and a body without a
											// status field ends in the printed JSONException.
											if ("1".equals(jsonObject
													.getString("status"))) {
												cuCount = cuCount + 1;
												commentNumber.setText(cuCount
														+ "");
												Toast.makeText(
														getApplicationContext(),
														"评论成功",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										Toast.makeText(
												getApplicationContext(),
												"由于网络原因，发送评论失败",
												Toast.LENGTH_SHORT).show();

									}

									@Override
									public void onStart() {
										Toast.makeText(
												getApplicationContext(),
												"正将你的评论散播到全世界",
												Toast.LENGTH_SHORT).show();
									}

								});
						// The dialog closes as soon as the request is sent, before any reply; the
						// typed text stays in the field for the next time the dialog opens.
						commentDialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),
								"评论内容为6-140个字符！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		dialog_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				commentDialog.dismiss();
			}
		});
		commentDialog.setContentView(commentView);
	}

	private void initShare() {
		sharePop = new SharePop(this);
	}

	private void showShare() {
		if (archives != null) {
			sharePop.setNews(toArchives(archives));
			sharePop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
		}
	}

	/**
	 * Copies the summary into the Archives shape used by the comment list and the share popup; the
	 * title fills both title and desc, and only the first image is kept, so an empty imageUri list
	 * makes get(0) throw.
	 */
	private Archives toArchives(HorizonArchives horizonArchives) {
		Archives archives = new Archives();
		archives.id = horizonArchives.id;
		archives.desc = horizonArchives.title;
		archives.title = horizonArchives.title;
		archives.uri = horizonArchives.web_url;
		archives.imageUri = horizonArchives.imageUri.get(0);

		return archives;
	}

}
