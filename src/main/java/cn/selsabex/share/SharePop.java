/*
 * Popup that offers seven share targets in a grid and sends the current article to the chosen one
 * through ShareSDK. A caller sets the article with setNews and then shows the popup. A grid tap
 * picks the platform by position, builds that platform's share parameters from the article, starts
 * the share and closes the popup, which clears the article. For the first five targets a progress
 * dialog is shown before sharing and closed by the platform callbacks or by setShareDialogDismiss.
 */
package cn.selsabex.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.model.ImageItem;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.topnews9.R;

import java.util.HashMap;

public class SharePop extends PopupWindow implements OnItemClickListener {

	private Context context;

	/**
	 * 分享的内容
	 */
	private Archives news;

	/**
	 * 等待进度缓冲
	 */
	private Dialog dialog;

	/**
	 * All setup happens in init, so calling init again on the same instance rebuilds the content
	 * view and replaces the waiting dialog.
	 */
	public SharePop(Context context) {
		this.init(context);
	}

	public void init(Context context) {
		// ShareSDK has to be initialised before onItemClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = View.inflate(context, R.layout.pop_layout, null);
		// 设置动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		// 去除GridView默认点击背景色
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The order in which items are added below is the position order that onItemClick's switch
		// relies on, from 0 for Sina Weibo to 6 for email; reordering here needs the same change
		// there.
		PopAdapter adapter = new PopAdapter(context);
		// 设置ListItem
		adapter.getList().add(new ImageItem("新浪微博", R.drawable.ic_sinaweibo));
		adapter.getList().add(new ImageItem("微信好友", R.drawable.ic_wechat));
		adapter.getList().add(new ImageItem("朋友圈", R.drawable.ic_wechatmoments));
		adapter.getList().add(new ImageItem("QQ好友", R.drawable.ic_qq));
		adapter.getList().add(new ImageItem("QQ空间", R.drawable.ic_qzone));
		adapter.getList().add(new ImageItem("信息", R.drawable.ic_sms));
		adapter.getList().add(new ImageItem("邮件", R.drawable.ic_email));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Every touch on the root view is consumed; a lift above the top of pop_main_layout closes
		// the popup, e.g. with that top at 300, a lift at y 120 dismisses and a lift at y 450 does
		// not.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = view.findViewById(R.id.pop_main_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(view);
		// A non-null background is what lets outside touches close the window together with
		// setOutsideTouchable on older Android releases.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		TextView tv_dismiss = (TextView) view.findViewById(R.id.share_pop_dimiss);
		tv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// 初始化等待缓冲对话框
		this.dialog = new ProgressDialog(context);
		// The waiting dialog is closed only by the share callbacks or setShareDialogDismiss.
		this.dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Grid adapter built on AbstractArrayAdapter; getView reuses a recycled convertView when one
	 * is given, otherwise inflates pop_item, then fills the icon and label from the ImageItem at
	 * that position.
	 */
	private class PopAdapter extends AbstractArrayAdapter<ImageItem> {
		private Context context;

		public PopAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pop_item, null);
			}
			ImageItem item = getItem(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			image.setImageResource(item.imageRes);
			text.setText(item.text);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both stay null for a position outside 0 to 6, so nothing is shared but the popup still
		// closes.
		Platform plat = null;
		Platform.ShareParams sp = null;
		switch (position) {
		case 0:
			dialog.show();
			// 新浪微博分享
			plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			sp = getSinaWeiboShareParams();
			break;
		case 1:
			dialog.show();
			System.out.println("微信好友分享 -start");
			// 微信好友分享
			plat = ShareSDK.getPlatform(context, Wechat.NAME);
			sp = getWeChatShareParams();
			break;
		case 2:
			dialog.show();
			System.out.println("微信朋友圈分享 -start");
			// 微信朋友圈分享
			plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			sp = getWechatMomentsParams();
			break;
		case 3:
			dialog.show();
			// QQ好友分享
			plat = ShareSDK.getPlatform(context, QQ.NAME);
			sp = getQQShareParams();
			break;
		case 4:
			dialog.show();
			// QQ空间分享
			plat = ShareSDK.getPlatform(context, QZone.NAME);
			sp = getQZoneShareParams();
			break;
		// Text message and email skip the waiting dialog, so only positions 0 to 4 show it.
		case 5:
			// 信息
			plat = ShareSDK.getPlatform(context, ShortMessage.NAME);
			sp = getShortMessageShareParams();
			break;
		case 6:
			// 邮件
			plat = ShareSDK.getPlatform(context, Email.NAME);
			sp = getEmailShareParams();
			break;
		default:
			break;
		}
		// A new listener is set on each tap; all three callbacks close the waiting dialog, and
		// onComplete and onCancel also print the user name stored for that platform.
		if (plat != null && sp != null) {
			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					System.out.println("onError----------");
					dialog.dismiss();
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					System.out.println("onComplete----------");
					System.out.println(platform.getDb().getUserName());
					dialog.dismiss();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					System.out.println("onCancel----------");
					System.out.println(platform.getDb().getUserName());
					dialog.dismiss();
				}
			});
			plat.share(sp);// 执行分享
		}
		// Closing comes after the share parameters are built because dismiss sets news to null; a
		// tap before setNews makes the parameter builders throw.
		dismiss();
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 腾讯微博分享
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getTencentWeiboShareParams() {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = "【" + this.news.title + "】" + this.news.desc + this.news.uri;
		sp.imageUrl = this.news.imageUri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 新浪微博
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getSinaWeiboShareParams() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Title, description and link go into one string: title A, description B and uri u give
		// 【A】Bu.
		sp.text = "【" + this.news.title + "】" + this.news.desc + this.news.uri;
		sp.imageUrl = this.news.imageUri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 微信分享
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getWeChatShareParams() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = this.news.title;
		sp.text = this.news.desc;
		// Shared as a web page whose link is the article uri.
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = this.news.uri;
		sp.imageUrl = this.news.imageUri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 微信朋友圈分享
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getWechatMomentsParams() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = this.news.title;
		sp.text = this.news.desc;
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = this.news.uri;
		sp.imageUrl = this.news.imageUri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * QQ朋友
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getQQShareParams() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.title = this.news.title;
		sp.text = this.news.desc;
		// QQ takes the article link as titleUrl rather than url.
		sp.titleUrl = this.news.uri;
		sp.imageUrl = this.news.imageUri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * QQ空间
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getQZoneShareParams() {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = this.news.title;
		sp.text = this.news.desc;
		sp.titleUrl = this.news.uri;
		sp.imageUrl = this.news.imageUri;
		// QZone also gets a site name, taken from the app_name string, and a site link, which is
		// the same article uri.
		sp.site = context.getString(R.string.app_name);
		sp.siteUrl = this.news.uri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 短信息
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getShortMessageShareParams() {
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.title = this.news.title;
		// Same combined text as Sina Weibo, with no image.
		sp.text = "【" + this.news.title + "】" + this.news.desc + this.news.uri;
		return sp;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 邮件
	 * </p>
	 * 
	 * @return
	 */
	private Platform.ShareParams getEmailShareParams() {
		Email.ShareParams sp = new Email.ShareParams();
		sp.title = this.news.title;
		// The link follows the description with no separator: description B and uri u give Bu.
		sp.text = this.news.desc + this.news.uri;
		return sp;
	}

	public Archives getNews() {
		return news;
	}

	/**
	 * Keeps its own copy of the article, so the Archives object that is passed in is not changed.
	 * If a key is set, the copy's uri "p?id=7" with key "k" becomes "p?id=7&uid=k". A null uri
	 * throws.
	 */
	public void setNews(Archives news) {
		this.news = JSON.parseObject(JSON.toJSONString(news), Archives.class);
		// 登录用户在链接后附加uid
		if (!TextUtils.isEmpty(BaseApplication.key)) {
			StringBuffer buffer = new StringBuffer(this.news.uri);
			buffer.append("&uid=").append(BaseApplication.key);
			this.news.setUri(buffer.toString());
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every close, whether from a grid tap, the dismiss text, an outside touch or the root
		// touch listener, drops the article, so each showing needs setNews again.
		news = null;
	}

	/**
	 * 
	 * <p>
	 * Description: <br/>
	 * 关闭等待对话框
	 * </p>
	 */
	public void setShareDialogDismiss() {
		// Closes the waiting dialog from outside, apart from the share callbacks.
		this.dialog.dismiss();
	}
}
