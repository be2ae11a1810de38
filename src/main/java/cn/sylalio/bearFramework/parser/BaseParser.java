/*
 * Base for parsers that turn a server JSON reply into type T and cache the results; subclasses
 * supply parseJSON and cache.
 */
package cn.sylalio.bearFramework.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	/**
	 * 解析服务器返回的json数据
	 */
	public abstract T parseJSON(String json, String key) throws JSONException;

	/**
	 * 缓存服务器返回的json数据
	 */
	public abstract void cache(Object object);

	/**
	 * 检查是否有错误
	 */
	public String checkResponse(String json, String key) throws JSONException {
		String result = null;
		if (json == null) {
			return null;
		}
		// A null input returns null before any parsing; otherwise the text must be a JSON object,
		// and org.json's getString throws JSONException when the key is absent.
		JSONObject jsonObject = new JSONObject(json);
		result = jsonObject.getString(key);
		if (result == null) {
			String error = jsonObject.getString("error");
			Log.v("erroe", error);
			return null;
		}
		return result;
	}
}
