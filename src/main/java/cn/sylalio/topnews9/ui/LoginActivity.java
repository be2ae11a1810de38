/*
 * Signs the user in with an email and password, or through Sina Weibo or QZone authorization via
 * ShareSDK, then posts to one login endpoint with mode "0" or "1". Both paths end in checkData. On
 * status "true" it saves the raw response under "user" in the "topnews9" preferences, copies key,
 * gender, nickname and pic into BaseApplication statics, and closes the screen. A progress dialog
 * is shown when any attempt starts and dismissed on every outcome. onCreate must run findViewById
 * before initView.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.User;
import cn.sylalio.topnews9.parser.UserParser;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.actionbarsherlock.view.MenuItem;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;
import x.y.afinal.utils.StrUtil;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{
    ImageView login_xinlang,login_qq;
    EditText username_e, password_e;
    Button login_login;
    TextView login_register;

    private SharedPreferences preferences;
    private SharedPreferences.Editor edit;
    /**
     * Last values typed into the form, captured when the login button is pressed.
     */
    private String username, password;
    /**
     * Blocking progress indicator shared by all login paths; it is created in initView, so onClick
     * relies on initView having run.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void findViewById() {
        login_xinlang = (ImageView) findViewById(R.id.login_xinlang_image);
        login_xinlang.setOnClickListener(this);
        login_qq = (ImageView) findViewById(R.id.login_qq_image);
        login_qq.setOnClickListener(this);
        username_e = (EditText) findViewById(R.id.login_username_e);
        password_e = (EditText) findViewById(R.id.login_password_e);
        login_login = (Button) findViewById(R.id.login_login);
        login_login.setOnClickListener(this);
        login_register = (TextView) findViewById(R.id.login_register);
        login_register.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle("个人中心");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tiles the drawable in both directions so it fills the action bar at any width.
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
                R.drawable.channel_item_generalpoint);
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getSupportActionBar().setBackgroundDrawable(bg);
        // Opened once here; checkData later writes the server response into it.
        preferences = getSharedPreferences("topnews9",
                Context.MODE_PRIVATE);
        dialog = new ProgressDialog(this);
        // Touching outside cannot close it, so it stays up until a callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                // Other items go to the base class, which decides the return value.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_xinlang_image:
                dialog.show();
                // ShareSDK is initialised before authorize looks up the platform by name.
                ShareSDK.initSDK(this);
                authorize(SinaWeibo.NAME);
                break;
            case R.id.login_qq_image:
                dialog.show();
                ShareSDK.initSDK(this);
                authorize(QZone.NAME);
                break;
            case R.id.login_login:
                // The dialog is shown before validation, so each failing check below must dismiss
                // it before leaving the switch.
                dialog.show();
                username = username_e.getText().toString();
                password = password_e.getText().toString();
                // Checks run in order: empty email, not an email, empty password. For example,
                // user "abc" with no password gets only the email-format message.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(getApplicationContext(), "请填写你的邮箱",
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                } else {
                    if (!StrUtil.isEmail(username)) {
                        Toast.makeText(getApplicationContext(),
                                "请使用邮箱注册", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    }
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "请填写你的密码",
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                }
                loginFromTopnews(username, password);
                break;
            case R.id.login_register:
                openActivity(RegisterActivity.class);
                // Finishing means Back from registration does not return to this form.
                finish();
                break;
        }
    }

    private void loginFromTopnews(String username, String password) {
        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        // Mode "0" is the email/password login; loginFromOther sends mode "1" to the same URL.
        ajaxParams.put("mode", "0");
        ajaxParams.put("usr", username);
        ajaxParams.put("pwd", password);
        http.post("http://www.topnews9.com/index.php?m=app&c=user&a=login",
                ajaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // checkData runs first and may finish the activity; dismissing afterwards
                        // still closes the dialog.
                        checkData(t);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        Toast.makeText(getApplicationContext(),
                                "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
    }

    private void checkData(String t) {
        try {
            JSONObject jsonObject = new JSONObject(t);
            // getString throws if "status" is absent, which lands in the catch and shows the
            // generic login error.
            String status = jsonObject.getString("status");
            // Compared as text, so a JSON boolean true also matches, since getString turns it into
            // "true".
            if ("true".equals(status)) {
                UserParser userParser = new UserParser();
                // UserParser reads the nested "user" object from the full response text.
                User user = userParser.parseObject(t, "user");
                edit = preferences.edit();
                // The whole response is saved, not just the user object.
                edit.putString("user", t);
                edit.commit();
                // These statics are the login state other screens read; MyCommentDetailActivity
                // sends BaseApplication.key with each request.
                BaseApplication.isLogin = true;
                BaseApplication.key = user.key;
                BaseApplication.gender = user.gender;
                BaseApplication.nickname = user.nickname;
                BaseApplication.pic = user.pic;
                LoginActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), "账号或密码错误",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "登陆异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void authorize(String name) {
        Platform plat = ShareSDK.getPlatform(getApplicationContext(), name);
        // An existing authorization is cleared first, so the user goes through authorization again
        // rather than reusing the stored account.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // The listener is set before authorize so that onComplete, onCancel and onError reach this
        // activity.
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        dismissAndTell(dialog, "授权已取消");
    }

    @Override
    public void onComplete(Platform platform, int arg1,
                           HashMap<String, Object> arg2) {
        // After authorization, the platform's database holds the user id, token and profile that
        // are forwarded to the server.
        PlatformDb platDB = platform.getDb();
        String openId = platDB.getUserId();
        String token = platDB.getToken();
        String username = platDB.getUserName();
        String gender = platDB.getUserGender();
        String usericon = platDB.getUserIcon();
        Log.i("userThireLogin", "id=" + openId + ",name=" + username + ",icon="
                + usericon + ",gender=" + gender);
        String name = platform.getName();
        // The platform name picks the type code: Sina Weibo sends "SINA" and QZone sends "QQ"; any
        // other name posts nothing.
        if (name == SinaWeibo.NAME) {
            loginFromOther("SINA", openId, token, username, gender, usericon);
        } else if (name == QZone.NAME) {
            loginFromOther("QQ", openId, token, username, gender, usericon);
        }

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        dismissAndTell(dialog, "授权失败");
    }

    public void loginFromOther(String type, String openId, String token,
                               String username, String gender, String usericon) {
        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        // Sends the third-party id, token and profile as login fields; the response goes through
        // checkData like the email path.
        ajaxParams.put("mode", "1");
        ajaxParams.put("type", type);
        ajaxParams.put("openid", openId);
        ajaxParams.put("token", token);
        ajaxParams.put("nickname", username);
        ajaxParams.put("gender", gender);
        ajaxParams.put("pic", usericon);
        http.post("http://www.topnews9.com/index.php?m=app&c=user&a=login",
                ajaxParams, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        checkData(t);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // A failure here shows the generic login error, unlike the network message
                        // used by the email path.
                        Toast.makeText(getApplicationContext(), "登陆异常", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
    }
}
