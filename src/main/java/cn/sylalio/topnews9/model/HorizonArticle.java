/*
 * Serializable data for a picture article: an id, a title and its list of image entries.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图片文章：标题和每张图的内容
 */
public class HorizonArticle implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public List<ArticleContents> contents;
}
