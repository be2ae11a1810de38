/*
 * Turns a response string into a list of Archives. When checkResponse yields non-empty text, the
 * full response is parsed again with org.json, the bodyName field is read as JSON text, and
 * fastjson maps it onto Archives. Otherwise the result is null. cache does nothing.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.Archives;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesParser extends BaseParser<List<Archives>> {

	@Override
	public List<Archives> parseJSON(String response, String bodyName)
			throws JSONException {
		List<Archives> lsArchives = null;
		if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
			JSONObject j = new JSONObject(response);
			// getString returns an array value as its JSON text, so a body such as [{"id":"1"}]
			// reaches parseArray intact; a missing bodyName key throws JSONException to the
			// caller.
			String str = j.getString(bodyName);
			lsArchives = JSON.parseArray(str, Archives.class);
		}
		return lsArchives;
	}

	@Override
	public void cache(Object object) {
		
	}

}
