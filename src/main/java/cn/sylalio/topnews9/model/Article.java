/*
 * Plain data holder for an article's id, its title and its contents object.
 */
package cn.sylalio.topnews9.model;

public class Article {
	public String id;
	public String title;
	public ArticleContents contents;
}
