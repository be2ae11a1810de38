/*
 * Serializable data for one sub-channel tab, filled only through the constructor.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;

/**
 * 频道页上的一个子频道标签
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int orderId;
	/** 1 为选中 */
	public int selected;
	/** 文章列表的地址 */
	public String uri;
	/**
	 * BaseChannelMoreActivity copies this into Channel.channelId, and copies name and uri into
	 * channelName and url.
	 */
	public String channel_id;

	public ChannelItem(int id, String name, int orderId, int selected, String uri, String channel_id) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.uri = uri;
		this.channel_id = channel_id;
	}
}
