/*
 * Plain data for one article, with public fields plus getters; it is Serializable so it can travel
 * in Intent extras.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;

/**
 * 一篇文章（列表项、焦点图项）。linkType 为 "ad" 的焦点图项是广告：点开 uri，并上报 adId。
 */
public class Archives implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String catid;
	public String title;
	public String desc;
	public String uri;
	public String imageUri;
	public String commentCount;
	public String time;
	public String type;
	public String linkType;
	public String adId;

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * setUri is the only setter; the other fields are assigned directly.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getAdId() {
		return adId;
	}
}
