/*
 * PopupWindow preset to be focusable, two thirds of the screen width wide and as tall as its
 * content, with setters that return the same instance so calls can be chained.
 */
package cn.selsabex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePop extends PopupWindow {

	public BasePop(Context context) {
		super(context);
		super.setFocusable(true);
		// Integer arithmetic multiplies before dividing: a 1080-pixel-wide screen gives 1080 * 2 /
		// 3 = 720.
		super.setWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
		super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public BasePop setView(View contentView) {
		super.setContentView(contentView);
		return this;
	}

	public BasePop setBackground(Drawable background) {
		super.setBackgroundDrawable(background);
		return this;
	}

	public BasePop setAnimation(int anim) {
		super.setAnimationStyle(anim);
		return this;
	}

	public BasePop setShowWidth(int width) {
		super.setWidth(width);
		return this;
	}

	public BasePop setShowHeight(int height) {
		super.setHeight(height);
		return this;
	}
}
