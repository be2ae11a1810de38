/*
 * Shows one article as an image, a title, a description and the "cru" text, all read from the
 * fragment's arguments Bundle. onCreateView finds the four views before initData fills them, so
 * initData relies on that order. Tapping the image opens ImageShowActivity with the image URL list
 * from the same Bundle. The Activity saved in onAttach is the Context for that Intent.
 */
package cn.sylalio.topnews9.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.topnews9.model.ArticleContents;
import cn.sylalio.topnews9.model.HorizonArticle;
import cn.sylalio.topnews9.ui.ImageShowActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户通用中展示一个文章的UI
 */

public class Fragment_Article extends SherlockFragment {

	private View view;
	private ImageView image;
	private TextView title;
	private TextView cruView;
	private TextView descView;
	/**
	 * Filled from the "imageUrls" argument and kept so the click listener can pass it on; null if
	 * that argument is absent.
	 */
	ArrayList<String> imgsUrls;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		// Kept for the image click listener, which builds and starts its Intent from it.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_article, container, false);
		image = (ImageView) view.findViewById(R.id.fragment_article_image);
		title = (TextView) view.findViewById(R.id.fragment_article_title);
		cruView = (TextView) view.findViewById(R.id.fragment_article_cru);
		descView = (TextView) view.findViewById(R.id.fragment_article_dec);
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_Article");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_Article");
	}

	/**
	 * 加载fragment中文章的信息
	 */
	private void initData() {
		// The arguments must hold both serialized models under these keys, since their fields are
		// read below without checks.
		Bundle bundle = getArguments();
		HorizonArticle data = (HorizonArticle) bundle
				.getSerializable("HorizonArticle_data");
		ArticleContents articleContents = (ArticleContents) bundle
				.getSerializable("ArticleContents_data");
		imgsUrls = bundle.getStringArrayList("imageUrls");
		// The shared ImageLoader fetches articleContents.imageUri and sets it on the ImageView
		// asynchronously, so the image may appear after the text.
		ImageLoader.getInstance().displayImage(articleContents.imageUri, image);
		cruView.setText(bundle.getString("cru"));
		title.setText(data.title);
		descView.setText(articleContents.desc);
		
		// 查看大图
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Passes the whole URL list, not only this article's image.
				intent.putStringArrayListExtra("infos", imgsUrls);
				intent.setClass(mActivity, ImageShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		});
	}

}
