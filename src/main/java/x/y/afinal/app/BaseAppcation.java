/*
 * Application subclass; after the framework's own onCreate setup, it stores the shared AppManager
 * instance in a public field.
 */
package x.y.afinal.app;

import android.app.Application;

public class BaseAppcation extends Application {
	public CrashHandler crashHandler;
	public AppManager appManager;

	@Override
	public void onCreate() {
		super.onCreate();
		initBaseHandle();

	}
	
	private void initBaseHandle(){
		appManager = AppManager.getAppManager();
	}
}
