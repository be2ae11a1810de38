// Stand-in for ShareSDK's entry point: hands out the stand-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK (no share service here)");
	}

	/** A new platform object for the given NAME each call; null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(context);
		} else if (Email.NAME.equals(name)) {
			return new Email(context);
		}
		// Only these eight names are known here; ShareSDK knows many more platforms.
		return null;
	}
}
