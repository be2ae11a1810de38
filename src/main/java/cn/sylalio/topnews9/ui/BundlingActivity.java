/*
 * Shows which outside accounts (an email address, Sina Weibo and QZone) are bound to the current
 * user, and lets the user bind or unbind each one. Startup shows the shared progress dialog and
 * asks the server for the bound list; switchTypeBund turns that list into row labels, icons and
 * the isEmail/isXinlang/isQq flags. Tapping a row uses its flag to choose between the unbind
 * confirmation and a bind flow: an email entry dialog, or ShareSDK authorization whose onComplete
 * posts the account data. Every bind or unbind response is checked and then followed by a fresh
 * getBindPlatform, so the rows always end up showing what the server returns.
 */
package cn.sylalio.topnews9.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Bunding;
import cn.sylalio.topnews9.parser.BandingParser;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;
import x.y.afinal.utils.StrUtil;

public class BundlingActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {

    /**
     * The three tappable rows; onClick tells them apart by view id.
     */
    private RelativeLayout rl_qq, rl_xinlang, rl_email;
    /**
     * Name and status label for each platform, rewritten by switchTypeBund on every refresh.
     */
    private TextView qq_name, qq_static, xinlang_name, xinlang_static, email_name, email_static;
    // image对象
    private ImageView iv_qq, iv_xinlang, iv_email;

    // 判断是否绑定
    private boolean isQq, isXinlang, isEmail;

    /**
     * One progress dialog shared by all requests: created in initView, shown before each network
     * call and dismissed in that call's callbacks.
     */
    private Dialog dialog;

    /**
     * Holds the most recent unbind confirmation; initUnbund replaces it each time it runs.
     */
    private AlertDialog unBundDialog;

    /**
     * The email address of the last bound type "0" entry, sent by the email unbind; while it is
     * empty, confirming an email unbind sends no request.
     */
    private String currentBundEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        setTheme(BaseApplication.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundling);
        // Must run before initView, because the request that initView starts writes into the views
        // looked up here.
        findViewById();
        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page and session tracking, paired with the calls in onResume.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void findViewById() {
        // BaseActivity's no-argument hook; the calls inside use Activity's findViewById(int)
        // overload, and each row gets this activity as its click listener.
        this.rl_qq = (RelativeLayout) this.findViewById(R.id.item_bunding_qq_layout);
        this.rl_qq.setOnClickListener(this);
        this.rl_xinlang = (RelativeLayout) this.findViewById(R.id.item_bunding_xinlang_layout);
        this.rl_xinlang.setOnClickListener(this);
        this.rl_email = (RelativeLayout) this.findViewById(R.id.item_bunding_email_layout);
        this.rl_email.setOnClickListener(this);

        this.qq_name = (TextView) this.findViewById(R.id.item_bunding_p_name_qq_username);
        this.qq_static = (TextView) this.findViewById(R.id.item_bunding_static_qq);
        this.xinlang_name = (TextView) this.findViewById(R.id.item_bunding_p_name_xinlang_username);
        this.xinlang_static = (TextView) this.findViewById(R.id.item_bunding_static_xinlang);
        this.email_name = (TextView) this.findViewById(R.id.item_bunding_p_name_email_username);
        this.email_static = (TextView) this.findViewById(R.id.item_bunding_static_email);

        iv_qq = (ImageView) this.findViewById(R.id.item_bunding_pic_qq);
        iv_xinlang = (ImageView) this.findViewById(R.id.item_bunding_pic_xinlang);
        iv_email = (ImageView) this.findViewById(R.id.item_bunding_pic_email);

    }

    @Override
    protected void initView() {

        // Home-as-up shows the back arrow, which onOptionsItemSelected handles.
        this.getSupportActionBar().setTitle("綁定");
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shown before the first request so the rows can't be used until the bound state is known;
        // touches outside the dialog don't close it.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Both callbacks of this request dismiss the dialog shown above.
        getBindPlatform();

    }

    /**
     * 该方法实现返回事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onRestart() {
        // Runs on every restart, before super.onRestart, and sets ShareSDK up again with the
        // application context.
        System.err.println("ShareSDK is unInit");
        // 初始化 sharesdk
        ShareSDK.initSDK(getApplicationContext());
        super.onRestart();
    }

    /**
     * @param platform 0:email,1:xinlang,2:qq
     */
    public void initUnbund(final int platform) {
        // The platform code matches the type strings sent to the server: 0 email, 1 Sina Weibo, 2
        // QZone.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否解绑");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The flag is cleared at once, before the server replies; the refresh that follows
                // a reply sets all three flags again from the server list.
                switch (platform) {
                    case 0:
                        isEmail = false;
                        // 绑定的邮箱
                        if (!TextUtils.isEmpty(currentBundEmail)) unBund("0", BaseApplication.key, BaseApplication.nickname,
                            currentBundEmail);

                        break;
                    case 1:
                        // For Weibo and QZone the request carries only the type, the user key and
                        // the nickname; the email field is sent only for type "0".
                        isXinlang = false;
                        unBund("1", BaseApplication.key, BaseApplication.nickname, "");
                        break;
                    case 2:
                        isQq = false;
                        unBund("2", BaseApplication.key, BaseApplication.nickname, "");
                        break;
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        // Kept in a field; each confirmation builds and shows a fresh dialog.
        unBundDialog = builder.create();
        unBundDialog.show();
    }

    /**
     * @Description: 邮箱绑定的
     */
    public void initEmailDialog() {
        // 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 把我们的自定义好的对话框界面实例化出来
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final View textEntryView = factory.inflate(R.layout.bunding_email_dialog, null);
        builder.setTitle("邮箱绑定");
        builder.setView(textEntryView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The field is read when OK is pressed, so the text entered at that moment is
                // used.
                EditText et_email = (EditText) textEntryView.findViewById(R.id.bunding_email_edittext);
                String email = et_email.getText().toString();
                // An address that fails StrUtil.isEmail only gets a toast; the dialog still closes
                // and no request is sent.
                if (!StrUtil.isEmail(email)) {
                    Toast.makeText(getApplicationContext(), "请输入一个正确的邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is shown only after a valid address is entered;
                    // loginFromOther's callbacks close it.
                    dialog.show();
                    // Email binding uses type "0" with empty third-party fields; loginFromOther
                    // adds the email parameter only for that type.
                    loginFromOther("0", "", "", "", "", "", email);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        builder.create().show();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each row toggles: when its flag says bound it asks to unbind, otherwise it starts
        // binding.
        switch (v.getId()) {
            case R.id.item_bunding_qq_layout:
                if (isQq)
                // 进行解绑操作
                initUnbund(2);
                else {
                    // The dialog stays up during authorization; onCancel or onError closes it, and
                    // after onComplete the bind request's callbacks close it.
                    dialog.setTitle("QQ绑定");
                    dialog.show();
                    authorize(QZone.NAME);
                }
                break;
            case R.id.item_bunding_xinlang_layout:
                if (isXinlang)
                // 进行解绑操作
                initUnbund(1);
                else {
                    dialog.show();
                    authorize(SinaWeibo.NAME);
                }
                break;
            case R.id.item_bunding_email_layout:
                if (isEmail)
                // 进行解绑操作
                initUnbund(0);
                else initEmailDialog();
                break;
        }
    }

    /**
     * 实现授权
     */
    private void authorize(String name) {
        // An already valid account is removed first, so the user always goes through a fresh
        // authorization.
        Platform plat = ShareSDK.getPlatform(this, name);
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // The listener is set before authorize so that onComplete, onCancel and onError reach this
        // activity.
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    /**
     * 复写授权接口
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // dismissAndTell receives the shared dialog and the message text.
        dismissAndTell(dialog, "授权已取消");
    }

    /**
     * 键入id ,名字,图标地址,性别 ,token等
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // After authorization the platform's PlatformDb holds the user's id, token, name, gender
        // and icon path, all of which are sent to the server.
        PlatformDb db = plat.getDb(); // 获取数据库
        String userId = db.getUserId();
        String token = db.getToken();
        String username = db.getUserName(); // 取出该用户的昵称
        String gender = db.getUserGender(); // 取出该用户的性别
        String usericon = db.getUserIcon(); // 取出该用户的头像路径

        Log.i("userThireLogin", "id=" + userId + ",name=" + username + ",icon=" + usericon + ",gender=" + gender);

        // The platform name selects the server type: "1" for Sina Weibo, "2" for QZone.
        String name = plat.getName();
        if (name == SinaWeibo.NAME) {
            loginFromOther("1", userId, token, username, gender, usericon, "");
        } else if (name == QZone.NAME) {
            loginFromOther("2", userId, token, username, gender, usericon, "");
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        dismissAndTell(dialog, "授权失败");
    }

    /**
     * Posts a bind request; the user key and type are always sent, the email only for type "0",
     * and the third-party fields as given (empty for email).
     */
    public void loginFromOther(String type, String openId, String token, String nickname, String gender, String pic,
            String email) {
        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", BaseApplication.key);
        ajaxParams.put("type", type);
        if ("0".equals(type)) ajaxParams.put("email", email);
        ajaxParams.put("openId", openId);
        ajaxParams.put("token", token);
        ajaxParams.put("nickname", nickname);
        ajaxParams.put("gender", gender);
        ajaxParams.put("pic", pic);
        http.post("http://www.newsportal.example/index.php?m=app&c=user&a=bindplatform", ajaxParams,
            new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {

                    // checkData shows the server message and on success updates the rows from this
                    // reply; the dialog is then closed and, unless the activity is finishing,
                    // shown again while the full list is fetched.
                    checkData(t);
                    dialog.dismiss();
                    // Stops here when the activity is closing, so no dialog is shown and no
                    // refresh starts for a screen that is going away.
                    if (isFinishing()) {
                        return;
                    }
                    dialog.show();
                    getBindPlatform();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });
    }

    /**
     * Same flow as loginFromOther, against the unbind endpoint and without token, gender or
     * picture.
     */
    public void unBund(String type, String openId, String nickname, String email) {

        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", BaseApplication.key);
        ajaxParams.put("type", type);
        if ("0".equals(type)) ajaxParams.put("email", email);
        ajaxParams.put("openId", openId);
        ajaxParams.put("nickname", nickname);
        http.post("http://www.newsportal.example/index.php?m=app&c=user&a=unbindplatform", ajaxParams,
            new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {

                    // Same order as a bind reply: show the message, close the dialog, then refresh
                    // unless the activity is finishing.
                    checkData(t);
                    dialog.dismiss();
                    if (isFinishing()) {
                        return;
                    }
                    dialog.show();
                    getBindPlatform();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

    }

    /**
     * The reply must be a JSON object with string fields "success" and "message"; success counts
     * only when "success" equals "true". A missing key or invalid JSON is caught here, so no toast
     * appears and the rows stay as they were.
     */
    private void checkData(String t) {
        System.out.println(t);
        try {
            JSONObject j = new JSONObject(t);
            if ("true".equals(j.getString("success"))) {
                Toast.makeText(getApplicationContext(), j.getString("message"), Toast.LENGTH_SHORT).show();
                // The whole reply is passed on, because switchTypeBund reads its "body" array.
                switchTypeBund(t);
            } else
                Toast.makeText(getApplicationContext(), j.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the user key; the reply has the same shape checkData expects, with the bound
     * accounts under "body".
     */
    private void getBindPlatform() {
        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", BaseApplication.key);
        http.post("http://www.newsportal.example/index.php?m=app&c=user&a=getBindPlatform", ajaxParams,
            new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {

                    try {
                        JSONObject j = new JSONObject(t);
                        if ("true".equals(j.getString("success"))) {
                            switchTypeBund(t);
                        } else
                            Toast.makeText(getApplicationContext(), j.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parsing whether it succeeded, failed or threw, so the dialog
                    // never stays up after a reply.
                    dialog.dismiss();
                    System.out.println(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "网络连接不上服务器(1.1),请检查你的网络", Toast.LENGTH_SHORT).show();
                    // The superclass handler runs after the dialog is closed and the toast is
                    // shown.
                    super.onFailure(t, errorNo, strMsg);
                }
            });
    }

    /**
     * 根据返回的绑定列表刷新各平台的绑定状态
     */
    public void switchTypeBund(String t) {
        // BandingParser turns the "body" field into Bunding entries; if that throws JSONException,
        // the resets below are skipped and the rows keep their old state.
        BandingParser parser = new BandingParser();
        List<Bunding> list;
        try {
            list = parser.parseJSON(t, "body");
            // 先全部标为未绑定，再标出列表里的平台（解绑后不在列表里的也要复原）
            // 邮箱
            email_name.setText("未绑定");
            email_static.setText("未绑定");
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_email, iv_email);
            isEmail = false;
            // QQ
            qq_name.setText("未绑定");
            qq_static.setText("未绑定");
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_qq, iv_qq);
            isQq = false;
            // 新浪
            xinlang_name.setText("未绑定");
            xinlang_static.setText("未绑定");
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_xinlang, iv_xinlang);
            isXinlang = false;
            // A null list leaves all three rows unbound with their flags false.
            if (list == null) {
                return;
            }

            // Each entry's type picks a row and unknown types are ignored; for example, a body
            // with one type "2" entry marks only the QQ row as bound and sets isQq. If a type
            // repeats, the later entry wins.
            for (Bunding bunding : list) {
                switch (bunding.getType()) {
                    // 邮箱绑定
                    case "0":
                        email_name.setText(bunding.getNickname());
                        email_static.setText("绑定");
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_email_hl, iv_email);
                        // The nickname of the type "0" entry is kept and later sent as the email
                        // when that binding is removed.
                        currentBundEmail = bunding.getNickname();
                        isEmail = true;
                        break;
                    // 新浪
                    case "1":
                        xinlang_name.setText(bunding.getNickname());
                        xinlang_static.setText("绑定");
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_xinlang_hl,
                            iv_xinlang);
                        isXinlang = true;
                        break;
                    // qq
                    case "2":
                        qq_name.setText(bunding.getNickname());
                        qq_static.setText("绑定");
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bunding_qq_hl, iv_qq);
                        isQq = true;
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
