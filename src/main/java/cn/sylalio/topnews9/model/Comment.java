/*
 * Plain holder for one comment's fields, which CommentParser fills through fastjson; counts such
 * as good and bad stay strings.
 */
package cn.sylalio.topnews9.model;

public class Comment {
	public String uid;
	public String id;
	public String floor;
	public String msg;
	public String good;
	public String bad;
	public String pic;
	public String nickname;
	public String time;
	public String comment;
}
