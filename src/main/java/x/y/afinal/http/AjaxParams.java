/*
 * Stores fields in insertion order; toString encodes each key and value separately, so an '&' or
 * '=' inside them can't split a pair.
 */
package x.y.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入的顺序保存；toString() 给出 UTF-8 URL 编码的表单，例如 a=1&b=2。
 */
public class AjaxParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null) {
			// A null key is dropped and a null value becomes ""; putting a key again replaces its
			// value but keeps its first position.
			params.put(key, value == null ? "" : value);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder writes a space as '+', so "a b" becomes "a+b".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
