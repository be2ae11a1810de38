/*
 * Parses user data from a response with fastjson: parseObject yields one User from an object body,
 * and parseJSON a list from an array body. Each needs non-empty text from checkResponse, reads the
 * bodyName field of the whole response, and returns null otherwise.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.User;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser<List<User>> {

    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<User> parseJSON(String response, String bodyName) throws JSONException {
        List<User> user=null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            // A missing bodyName key throws JSONException to the caller instead of giving null.
            String str=j.getString(bodyName);
            user=JSON.parseArray(str, User.class);
            
        }
        return user;
    }
    /**
     * Same steps as parseJSON, but maps the body onto a single User, including its bindPlatform
     * string list.
     */
    public User parseObject(String response, String bodyName) throws JSONException {
        User user=null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            String str=j.getString(bodyName);
            user=JSON.parseObject(str, User.class);
            
        }
        return user;
    }

}
