/*
 * Converts the bodyName field of a response into a list of MyComment objects, each pairing a
 * comment with its article, and returns null when checkResponse yields empty text.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.MyComment;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentParser extends BaseParser<List<MyComment>>{

    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<MyComment> parseJSON(String response, String bodyName) throws JSONException {
        List<MyComment> myComments=null;
        
        if(!TextUtils.isEmpty(checkResponse(response, bodyName))){
            JSONObject j=new JSONObject(response);
            String str=j.getString(bodyName);
            // fastjson builds the nested comment and article objects from the matching JSON keys;
            // a missing bodyName key has already thrown JSONException before this line.
            myComments=JSON.parseArray(str, MyComment.class);
        }
        return myComments;
    }
    
}
