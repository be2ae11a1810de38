/*
 * Maps the bodyName field of a response onto a list of HorizonArchives with fastjson once
 * checkResponse returns non-empty text, and returns null otherwise. cache does nothing.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.HorizonArchives;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizonParser extends BaseParser<List<HorizonArchives>> {
    
    
    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<HorizonArchives> parseJSON(String response, String bodyName) throws JSONException {
        List<HorizonArchives> lsHorizonArchives=null;
        
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            String str=j.getString(bodyName);
            // For example, a body of [{"id":"5","imageUri":["a","b"]}] gives one entry with id "5"
            // and a two-item imageUri list.
            lsHorizonArchives=JSON.parseArray(str, HorizonArchives.class);
            
        }
        return lsHorizonArchives;
    }

}
