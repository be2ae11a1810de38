// Stand-in for ShareSDK's account store: holds the made-up account of one platform.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String token;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	/** Fills the account derived from the platform name, e.g. "SinaWeibo-user". */
	void signIn() {
		userId = platformName + "-user";
		userName = platformName + " user";
		token = platformName + "-token";
	}

	void clear() {
		userId = null;
		userName = null;
		token = null;
	}

	public boolean isValid() {
		return token != null;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	/** "m" or "f"; the made-up account is "m". */
	public String getUserGender() {
		return isValid() ? "m" : null;
	}

	public String getUserIcon() {
		return isValid() ? "http://www.newsportal.example/uploads/avatar/" + userId + ".png" : null;
	}
}
