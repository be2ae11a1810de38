// Stand-in for ShareSDK's platform base: no real sign-in or sharing, every action completes at once.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private static final String TAG = "ShareSDK";

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	/** name must be the subclass's NAME constant, since callers compare getName() with ==. */
	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** Signs in at once, on the caller's thread, with an account derived from the name. */
	public void authorize() {
		db.signIn();
		Log.i(TAG, name + " authorized as " + db.getUserId());
		// Never calls onError or onCancel, unlike ShareSDK, where a failed or cancelled sign-in
		// reports through them.
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** Logs what would be sent and reports success at once, on the caller's thread. */
	public void share(ShareParams sp) {
		Log.i(TAG, name + " share: " + sp);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String url;
		public String site;
		public String siteUrl;
		public int shareType;

		@Override
		public String toString() {
			return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl="
					+ imageUrl + ", url=" + url + ", site=" + site + ", siteUrl=" + siteUrl
					+ ", shareType=" + shareType;
		}
	}
}
