/*
 * Holds the time, message, and good and bad counts of the comment nested inside MyComment, all as
 * strings.
 */
package cn.sylalio.topnews9.model;

public class MyCommentChind {
    public String  time;
    public String  msg;
    public String  good;
    public String  bad;
}
