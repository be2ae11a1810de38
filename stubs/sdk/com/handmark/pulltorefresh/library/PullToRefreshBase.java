// Stand-in for the pull-to-refresh library: a vertical LinearLayout holding a small "loading" line
// and the refreshable view. A refresh starts from setRefreshing or from a drag past the top or bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** BOTH is the default, so every list can be pulled down (refresh) and up (more). */
	public static enum Mode {
		/**
		 * Lacks the library's DISABLED and MANUAL_REFRESH_ONLY modes.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView loadingView;
	private final int pullDistance;
	private OnRefreshListener2<T> listener;
	/**
	 * The library's default mode is PULL_FROM_START unless the layout sets one; here it is BOTH.
	 */
	private Mode mode = Mode.BOTH;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart;
	private boolean downAtEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// A fixed text line stands in for the library's header and footer loading layouts, which
		// follow the pull.
		loadingView = new TextView(context);
		loadingView.setText("正在加载...");
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setVisibility(GONE);
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	/** The wrapped view; attrs are the layout's, so its android: attributes reach this view too. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener = l;
	}

	/** Which drags start a refresh. */
	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Which listener method the next setRefreshing calls (PULL_FROM_END: pull-up, else pull-down). */
	public final void setCurrentModeRefreash(Mode mode) {
		currentMode = mode;
	}

	/** Starts a refresh in the current mode: the listener is called at once. */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is ignored here; the library scrolls its loading header into view when it is
		// true.
		startRefresh(currentMode);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		loadingView.setVisibility(GONE);
	}

	private void startRefresh(Mode m) {
		currentMode = m;
		refreshing = true;
		loadingView.setVisibility(VISIBLE);
		if (listener != null) {
			if (m == Mode.PULL_FROM_END) {
				listener.onPullUpToRefresh(this);
			} else {
				listener.onPullDownToRefresh(this);
			}
		}
	}

	/** A drag that starts at the top (bottom) edge and goes down (up) far enough starts a refresh on release. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtStart = !refreshableView.canScrollVertically(-1);
			downAtEnd = !refreshableView.canScrollVertically(1);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = ev.getY() - downY;
			if (dy > pullDistance && downAtStart && mode != Mode.PULL_FROM_END) {
				startRefresh(Mode.PULL_FROM_START);
			} else if (dy < -pullDistance && downAtEnd && mode != Mode.PULL_FROM_START) {
				startRefresh(Mode.PULL_FROM_END);
			}
		}
		return handled;
	}
}
