/*
 * Keeps the login name, password and auto-login flag in public fields and copies them to and from
 * a private preferences file. Callers set the fields and call saveUser, or call loadUser to refill
 * them. init clears only the in-memory copy and leaves the stored values untouched.
 */
package cn.sylalio.topnews9.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserConfig {
    private final String SAVE_NAME = "COM.HUIZHI.TWELVEURN.LOGIN_INFO";
    private final String LOGINAME = "loginName";
    private final String PASSWORD = "password";
    private final String AUTOLOGIN = "autoLogin";
    
    public String loginName = "";
    public String password = "";
    public boolean autoLogin = false;
    
    
    public UserConfig() {
    }
    
    public void saveUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGINAME, loginName);
        editor.putString(PASSWORD, password);
        editor.putBoolean(AUTOLOGIN, autoLogin);
        // commit writes all three values together before returning.
        editor.commit();
    }
    
    public void loadUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        // Absent keys yield null here, not the empty string used by the field initializers and
        // init, so callers must handle both.
        this.loginName = sp.getString(LOGINAME, null);
        this.password = sp.getString(PASSWORD, null);
        this.autoLogin = sp.getBoolean(AUTOLOGIN, false);
    }
    
    public boolean isSaveLoginInfo(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        // Reads the stored flag rather than the autoLogin field, so unsaved changes to the field
        // don't affect the answer.
        return sp.getBoolean(AUTOLOGIN, false);
    }
    
    public void init() {
        this.loginName = "";
        this.password = "";
        this.autoLogin = false;
    }
}
