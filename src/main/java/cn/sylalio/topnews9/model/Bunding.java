/*
 * Holds one bound account's type code and nickname, read through getters.
 */
package cn.sylalio.topnews9.model;

/**
 * 一个已绑定的平台账号。type："0" 邮箱，"1" 新浪微博，"2" QQ
 */
public class Bunding {
	public String type;
	public String nickname;

	public String getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}
}
