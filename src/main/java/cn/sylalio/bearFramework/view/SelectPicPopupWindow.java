/*
 * Shows a bottom popup of reading settings over a news WebView, saves each choice to the
 * "topnews9" SharedPreferences, and applies the choices to the page when the popup closes. The
 * constructor inflates the layout and binds every button and its click handler in findViewById. It
 * then highlights the stored selections with initStyleBySP, which also opens the shared editor
 * that the handlers write through. Each click commits one key (tt_font, tt_daymode or tt_image) at
 * once and only swaps button backgrounds. The page is reloaded once, from dismiss, with all three
 * values appended to the article URI.
 */
package cn.sylalio.bearFramework.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylalio.topnews9.model.Archives;

import com.topnews9.R;

public class SelectPicPopupWindow extends PopupWindow {

	/** 文字大小 **/
	private Button btn_textsize_l, btn_textsize_m, btn_textsize_s,
			btn_textsize_xl;
	/** 白天模式 ，黑夜模式 **/
	private Button btn_model_light, btn_model_drak;
	/** 有图模式，无图模式 **/
	private Button btn_image_has, btn_image_no;
	private View mMenuView;
	private Activity context;
	private TextView btn_cancel;
	/**
	 * Page that dismiss reloads with the chosen settings; nothing touches it while the popup is
	 * open.
	 */
	WebView webView ;
	/**
	 * Supplies the base URI that the settings fragment is appended to.
	 */
	private Archives news;
	/**
	 * 存储的
	 */
	private SharedPreferences preferences;
	/**
	 * Assigned at the end of initStyleBySP; the click handlers use it, which works because clicks
	 * can only arrive after the constructor has finished.
	 */
	private SharedPreferences.Editor edit;

	public SelectPicPopupWindow(Activity context, WebView webView,Archives news) {
		super(context);
		this.webView = webView ;
		this.news = news;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent view; the popup's own width and height are set below.
		mMenuView = inflater.inflate(R.layout.news_setting_pop, null);
		// The same preference file that BaseApplication reads the stored user from, so values
		// written here outlive the popup and the process.
		preferences = context.getSharedPreferences("topnews9", Context.MODE_PRIVATE);
		// Must run before initStyleBySP, which dereferences the button fields assigned here.
		findViewById(mMenuView);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Alpha 0xB0 (176 of 255) over black gives the dimmed, see-through backdrop around the
		// panel.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Top of the visible panel inside the full-size menu view; everything above it is
				// the dimmed area.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A finger lifted above the panel closes the popup, e.g. y = 300 with the
					// panel top at 800; a release inside the panel does nothing here.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		initStyleBySP();
	}

	@Override
	public void dismiss() {
		// Tapping the cancel text, tapping the backdrop and any other call to dismiss all pass
		// here, so the page is reloaded on every close, even when nothing changed.
		super.dismiss();
		setWebStyleBySP();
	}

	/**
	 * 根据SP拼接样式参数并重新加载页面
	 */
	private void setWebStyleBySP() {
		// Settings are sent as a URL fragment: a URI U with dark mode, medium font and images
		// becomes U#tt_daymode=0&tt_font=m&tt_image=1.
		StringBuilder uri = new StringBuilder(news.getUri());
		uri.append("#tt_daymode=" + preferences.getString("tt_daymode", "1"))
			.append("&tt_font=" + preferences.getString("tt_font", "S"))
			.append("&tt_image=" + preferences.getString("tt_image", "1"));
		webView.loadUrl(uri.toString());
	}

	/**
	 * 根据SP初始化样式
	 */
	private void initStyleBySP() {
		// Any stored value other than "1" counts as dark mode, which matches the "0" that the dark
		// button writes.
		if ("1".equals(preferences.getString("tt_daymode", "1"))) {// 白天模式
			btn_model_light
					.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_model_drak.setBackgroundResource(R.drawable.btn_setting_normal);
		} else {// 黑夜
			btn_model_drak
					.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_model_light
					.setBackgroundResource(R.drawable.btn_setting_normal);
		}

		// Font values are compared exactly, so a stored value that is none of s, m, l or xl leaves
		// all four buttons with their layout backgrounds.
		if ("s".equals(preferences.getString("tt_font", "s"))) {
			btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_pressed);
		}
		if ("m".equals(preferences.getString("tt_font", "s"))) {
			btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
		}

		if ("l".equals(preferences.getString("tt_font", "s"))) {
			btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
		}
		if ("xl".equals(preferences.getString("tt_font", "s"))) {
			btn_textsize_xl
					.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
		}

		// As with day mode, any value but "1" selects the no-image button.
		if ("1".equals(preferences.getString("tt_image", "1"))) {
			btn_image_has.setBackgroundResource(R.drawable.btn_setting_pressed);
			btn_image_no.setBackgroundResource(R.drawable.btn_setting_normal);
		} else {
			btn_image_has.setBackgroundResource(R.drawable.btn_setting_normal);
			btn_image_no.setBackgroundResource(R.drawable.btn_setting_pressed);
		}

		edit = preferences.edit();
	}

	private void findViewById(View mMenuView) {

		// The cancel control is a TextView, not a Button; it only closes the popup, and that still
		// triggers the reload in dismiss.
		btn_cancel = (TextView) mMenuView.findViewById(R.id.setting_pop_dimiss);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_textsize_s = (Button) mMenuView.findViewById(R.id.setting_pop_textsize_s);
		btn_textsize_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the value is stored before the next click, but
				// the page only changes once the popup is dismissed.
				edit.putString("tt_font", "s");
				edit.commit();
				btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_pressed);
			}
		});
		btn_textsize_m = (Button) mMenuView.findViewById(R.id.setting_pop_textsize_m);
		btn_textsize_m.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.putString("tt_font", "m");
				edit.commit();
				btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
			}
		});
		btn_textsize_l = (Button) mMenuView.findViewById(R.id.setting_pop_textsize_l);
		btn_textsize_l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.putString("tt_font", "l");
				edit.commit();
				btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
			}
		});
		btn_textsize_xl = (Button) mMenuView.findViewById(R.id.setting_pop_textsize_xl);
		btn_textsize_xl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.putString("tt_font", "xl");
				edit.commit();
				btn_textsize_xl.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_textsize_l.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_m.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_textsize_s.setBackgroundResource(R.drawable.btn_setting_normal);
			}
		});

		// The two mode buttons, like the image pair below, form a two-way toggle: each handler
		// highlights itself and resets its partner.
		btn_model_light = (Button) mMenuView.findViewById(R.id.setting_pop_model_light);
		btn_model_light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.putString("tt_daymode", "1");
				edit.commit();
				btn_model_light.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_model_drak.setBackgroundResource(R.drawable.btn_setting_normal);

			}
		});
		btn_model_drak = (Button) mMenuView.findViewById(R.id.setting_pop_model_drak);
		btn_model_drak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dark mode is stored as "0"; initStyleBySP and setWebStyleBySP both read this
				// same key.
				edit.putString("tt_daymode", "0");
				edit.commit();
				btn_model_light.setBackgroundResource(R.drawable.btn_setting_normal);
				btn_model_drak.setBackgroundResource(R.drawable.btn_setting_pressed);
			}
		});

		btn_image_has = (Button) mMenuView.findViewById(R.id.setting_pop_image_has);
		btn_image_has.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putString("tt_image", "1");
				edit.commit();
				btn_image_has.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_image_no.setBackgroundResource(R.drawable.btn_setting_normal);
			}
		});
		btn_image_no = (Button) mMenuView.findViewById(R.id.setting_pop_image_no);
		btn_image_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putString("tt_image", "0");
				edit.commit();
				btn_image_no.setBackgroundResource(R.drawable.btn_setting_pressed);
				btn_image_has.setBackgroundResource(R.drawable.btn_setting_normal);

			}
		});

	}

}
