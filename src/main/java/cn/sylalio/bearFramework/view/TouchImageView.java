/*
 * Shows a drawable through one Matrix: fitImage sets it to fit and center, pinch gestures scale it
 * around the fingers, and one-finger moves translate it when zoomed. Every change ends in
 * fixTrans, which removes gaps, updates the edge flags and applies the matrix.
 */
package cn.sylalio.bearFramework.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 3 倍）、放大后可拖动的 ImageView。图片先按比例放进控件里居中显示。
 * ImageShowViewPager 读 pagerCanScroll()、onLeftSide、onRightSide 决定翻页还是拖图。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	/** 图片左边缘已到控件左边（再向右拖就该翻到上一页） */
	public boolean onLeftSide = true;
	/** 图片右边缘已到控件右边（再向左拖就该翻到下一页） */
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted size, kept between 1 and MAX_SCALE; 1 means the image is fitted
	 * and the pager may take the swipe.
	 */
	private float saveScale = 1f;
	/**
	 * True between onScaleBegin and onScaleEnd; while it is set, both drag and paging are blocked.
	 */
	private boolean scaling = false;
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scaling = true;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is clamped so the total stays in range: at 2.5, a factor of 1.5 would
				// give 3.75, so the target is 3 and the factor applied is 1.2.
				float target = Math.max(1f, Math.min(MAX_SCALE, saveScale * factor));
				factor = target / saveScale;
				saveScale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTrans();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				scaling = false;
			}
		});
	}

	/** 没有放大、也没在缩放时，手势交给 ViewPager 翻页 */
	public boolean pagerCanScroll() {
		return !scaling && saveScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 按比例缩放到控件内并居中，缩放倍数回到 1 */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		// matrix is still null when the ImageView constructor sets a src drawable, because this
		// class's fields are not yet initialized.
		if (matrix == null || d == null || vw == 0 || vh == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// Fits the image inside the view: a 540x540 image in a 1080x1920 view gets scale 2 and is
		// moved down by (1920 - 1080) / 2 = 420.
		float scale = Math.min(vw / dw, vh / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		saveScale = 1f;
		fixTrans();
	}

	/** 图比控件小的方向上居中，比控件大的方向上不留空边；并更新 onLeftSide/onRightSide */
	private void fixTrans() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int vw = getWidth(), vh = getHeight();
		// Narrower than the view: center. Wider: pull back a left edge that sits inside the view,
		// or push out a right edge; otherwise leave it. For example, width 2160 with left at 100
		// gives dx = -100.
		float dx = rect.width() <= vw ? (vw - rect.width()) / 2f - rect.left
				: rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
		float dy = rect.height() <= vh ? (vh - rect.height()) / 2f - rect.top
				: rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
		matrix.postTranslate(dx, dy);
		// One pixel of slack absorbs float rounding at the edges.
		onLeftSide = rect.left + dx >= -1f;
		onRightSide = rect.right + dx <= vw + 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so scaling is current when ACTION_MOVE is checked.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// 手指数变了，从剩下的第一根手指重新算起
			int index = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
			// If index 0 is the pointer changing and another pointer exists, pointer 1 is used, so
			// last follows a finger that stays down and the next move doesn't jump.
			last.set(event.getX(index), event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaling && event.getPointerCount() == 1 && saveScale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTrans();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}
}
