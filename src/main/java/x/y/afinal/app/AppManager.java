/*
 * Lazily created singleton; the synchronized getter makes sure only one instance is built.
 */
package x.y.afinal.app;

/**
 * 应用级的管理对象（单例）
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
}
