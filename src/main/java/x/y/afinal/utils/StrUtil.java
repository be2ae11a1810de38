/*
 * Validates e-mail addresses with one precompiled pattern.
 */
package x.y.afinal.utils;

import java.util.regex.Pattern;

public class StrUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否是邮箱地址；null 或空串返回 false
	 */
	public static boolean isEmail(String str) {
		return str != null && str.length() > 0 && EMAIL.matcher(str).matches();
	}
}
