/*
 * Full-screen image viewer: the URL list comes from the intent's "infos" extra, each page is a new
 * TouchImageView loaded by ImageLoader, and the page on screen is handed to the
 * ImageShowViewPager.
 */
package cn.sylalio.topnews9.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.bearFramework.view.ImageShowViewPager;
import cn.sylalio.bearFramework.view.TouchImageView;
import cn.sylalio.topnews9.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;

import java.util.ArrayList;

/**
 * 看大图："infos"里的图片地址，每张一页，可缩放
 */
public class ImageShowActivity extends BaseActivity {
	private ImageShowViewPager pager;
	private ArrayList<String> imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(BaseApplication.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		getSupportActionBar().hide();
		// The extra must be present, because getCount reads imageUrls without a null check.
		imageUrls = getIntent().getStringArrayListExtra("infos");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		pager = (ImageShowViewPager) findViewById(R.id.image_pager);
	}

	@Override
	protected void initView() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TouchImageView image = new TouchImageView(ImageShowActivity.this);
				// Loads in the background; when the bitmap is set, TouchImageView's
				// setImageDrawable refits it.
				ImageLoader.getInstance().displayImage(imageUrls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				// Called each time the pager settles on a page, so mCurrentView tracks the visible
				// image.
				pager.mCurrentView = (TouchImageView) object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed views are not reused; a page that comes back gets a new view and a new
				// load.
				container.removeView((View) object);
			}
		});
	}
}
