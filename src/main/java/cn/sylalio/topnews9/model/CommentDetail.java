/*
 * Plain holder for one comment's display fields, all kept as strings, likeNumber included.
 */
package cn.sylalio.topnews9.model;

public class CommentDetail {
	public String userImg;
	public String username;
	public String time;
	public String content;
	public String likeNumber;
}
