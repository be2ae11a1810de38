/*
 * Parses the bodyName field of a response into a list of Comment objects with fastjson, but only
 * after checkResponse yields non-empty text. Otherwise it returns null. cache does nothing.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.Comment;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends BaseParser<List<Comment>> {

	@Override
	public List<Comment> parseJSON(String response, String bodyName)
			throws JSONException {
		List<Comment> lsComments = null;
		if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
			JSONObject j = new JSONObject(response);
			// A missing bodyName key throws JSONException to the caller instead of returning null.
			String str = j.getString(bodyName);
			lsComments = JSON.parseArray(str, Comment.class);
		}
		return lsComments;
	}

	@Override
	public void cache(Object object) {

	}

}
