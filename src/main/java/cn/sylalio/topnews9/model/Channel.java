/*
 * Plain data for one channel; it is Serializable so it can be put in a Bundle.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个频道（首页格子）。index 决定打开哪个频道页，display 为 "1" 时显示，url 是文章列表的地址。
 */
public class Channel implements Serializable {
	/**
	 * BaseChannelMoreActivity fills only channelId, channelName and url, and passes the object
	 * under "channel_date".
	 */
	private static final long serialVersionUID = 1L;

	public String channelId;
	public String channelName;
	public String index;
	public String display;
	public String title;
	public String imageUri;
	public String commentCount;
	public String url;
	public List<Subchannel> subchannel;

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String geturl() {
		return url;
	}
}
