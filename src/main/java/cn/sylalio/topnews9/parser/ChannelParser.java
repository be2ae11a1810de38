/*
 * Parses the bodyName field of a response into a list of Channel objects with fastjson once
 * checkResponse returns non-empty text, and returns null otherwise. cache is empty, so nothing is
 * stored here.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.Channel;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser extends BaseParser<List<Channel>>{
    
    
    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<Channel> parseJSON(String response, String bodyName) throws JSONException {
        List<Channel> lsChannel=null;
        
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            String str=j.getString(bodyName);
            // Channel fields are bound by matching JSON keys, and an empty array body yields an
            // empty list rather than null.
            lsChannel=JSON.parseArray(str, Channel.class);
            
        }
        return lsChannel;
    }

}
