/*
 * One image URI and its caption; it is Serializable so lists of it can be stored with a
 * HorizonArticle.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;

/**
 * 图片文章中的一张图和它的说明
 */
public class ArticleContents implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageUri;
	public String desc;

	public String getImageUri() {
		return imageUri;
	}
}
