/*
 * Shows the signed-in user's profile, with rows for their shares, comments, account binding and
 * logout. On create it fills the views from the user JSON cached in the topnews9 preferences.
 * Every resume then re-fetches the profile from the server with BaseApplication.key and redraws it
 * on success. A blocking progress dialog covers each request. Logout posts to the server and, on
 * success, clears the static login state and the cached user and key before closing the screen.
 */
package cn.sylalio.topnews9.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylalio.bearFramework.activity.BaseActivity;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.User;
import cn.sylalio.topnews9.parser.UserParser;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable rows; findViewById routes all four to onClick, which dispatches on the view id.
     */
    RelativeLayout rl_share;
    RelativeLayout rl_comment;
    RelativeLayout rl_bundling;
    RelativeLayout rl_loginout;
    private TextView tx_username;
    private TextView tx_jifen;

    private TextView tx_level;
    private TextView tx_exp; // 经验值
    private ImageView iv_head;
    /**
     * Last successfully parsed profile; a failed parse leaves the previous value in place.
     */
    private User user;
    private Dialog dialog;
    private SharedPreferences preferences;
    private FinalHttp http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated views and action bar
        // use this theme.
        setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Views must be looked up before initView, because initView fills them from the cached
        // user.
        findViewById();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        if (http == null) {
            http = new FinalHttp();
        }
        // Runs on every resume, including the first one after onCreate, so returning from a child
        // screen reloads score and level; the dialog exists by then because initView created it.
        AjaxParams params = new AjaxParams();
        params.put("key", BaseApplication.key);
        http.post("http://www.headline-app.example/index.php?m=app&c=user&a=getUserInfo", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(String t) {
                dialog.dismiss();
                // The server response replaces what is shown but is not written back to
                // preferences here.
                parserAndInitUserInfo(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the views keep the cached or previously fetched data.
                dialog.dismiss();
            }

        });
    }

    @Override
    protected void findViewById() {
        rl_share = (RelativeLayout) this.findViewById(R.id.account_item_share);
        rl_comment = (RelativeLayout) this
                .findViewById(R.id.account_item_comment);
        rl_bundling = (RelativeLayout) this
                .findViewById(R.id.account_item_bundling);
        rl_loginout = (RelativeLayout) this
                .findViewById(R.id.account_item_loginout);

        rl_share.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        rl_bundling.setOnClickListener(this);
        rl_loginout.setOnClickListener(this);
        tx_username = (TextView) this.findViewById(R.id.account_username);
        iv_head = (ImageView) this.findViewById(R.id.headImageView);
        tx_jifen = (TextView) this.findViewById(R.id.account_jifen);
        tx_level = (TextView) this.findViewById(R.id.account_tx_lever);
        tx_exp = (TextView) this.findViewById(R.id.account_tx_exp);
    }

    @Override
    protected void initView() {
        this.getSupportActionBar().setTitle("个人中心");
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialog = new ProgressDialog(this);
        // Not cancelable, so the user waits out each request; every callback path dismisses it.
        dialog.setCancelable(false);
        BitmapDrawable bg = (BitmapDrawable) this.getResources().getDrawable(
                R.drawable.channel_item_generalpoint);
        // Repeat tiling turns the small point bitmap into a patterned action bar background rather
        // than one stretched image.
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.getSupportActionBar().setBackgroundDrawable(bg);

        // Looks up the platform's own action bar title view by name; the id or the view may be
        // absent, hence the null check before styling.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");
        TextView actionbarTitle = (TextView) this.findViewById(titleId);
        if (actionbarTitle != null) {
            actionbarTitle.setTextColor(Color.parseColor("#ffffff"));
            actionbarTitle.setTextSize(16);
        }
        preferences = getSharedPreferences("topnews9",
                Context.MODE_PRIVATE);
        // With nothing cached the default is an empty string, and the views are filled only if
        // parsing yields a user.
        parserAndInitUserInfo(preferences
                .getString("user", ""));
        http = new FinalHttp();
    }

    private void parserAndInitUserInfo(String userinfo) {
        UserParser parser = new UserParser();
        try {
            // Reads the object under the "user" key of the given JSON.
            user = parser.parseObject(userinfo, "user");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != user) {
            if (user != null) {
                tx_username.setText(user.nickname);
                tx_jifen.setText(user.score + "  积分");
                tx_level.setText("LV  " + user.level);
                tx_exp.setText(user.expCur + "/" + user.expMax);
            }
            // The head image is loaded asynchronously by the shared ImageLoader only when a
            // picture URL is present; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(user.pic)) {
                ImageLoader.getInstance().displayImage(user.pic, iv_head);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.account_item_share:

            openActivity(MyShareDetailActivity.class);
            break;
        case R.id.account_item_comment:
            openActivity(MyCommentDetailActivity.class);
            break;
        case R.id.account_item_bundling:
            openActivity(BundlingActivity.class);
            break;
        case R.id.account_item_loginout:

            loginout();

            break;
        default:
            break;
        }
    }

    private void loginout() {
        // Uses its own client rather than the http field.
        FinalHttp http = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("key", BaseApplication.key);
        http.post("http://www.headline-app.example/index.php?m=app&c=user&a=logout", params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(Object t) {
                // Clears both the in-memory session and the persisted copies, so a restart does
                // not restore the login; commit writes synchronously before the activity finishes.
                BaseApplication.isLogin = false;
                BaseApplication.key = "";

                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("user", "");
                edit.putString("key", "");
                edit.commit();
                finish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.dismiss();
                // Nothing is cleared on failure, so the user stays logged in and remains on this
                // screen.
                Toast.makeText(getApplicationContext(), "登出失败",
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow enabled in initView simply closes this screen.
        case android.R.id.home:
            this.finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
