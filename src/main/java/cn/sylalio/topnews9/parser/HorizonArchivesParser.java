/*
 * Parses responses into HorizonArticle values: parseJSON returns a list for an array body, and
 * parseObject returns one article for an object body. Both need non-empty text from checkResponse,
 * then read the bodyName field of the full response and pass it to fastjson. Both return null
 * otherwise.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.HorizonArticle;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizonArchivesParser extends BaseParser<List<HorizonArticle>> {
    
    
    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<HorizonArticle> parseJSON(String response, String bodyName) throws JSONException {
        List<HorizonArticle> lsHorizonArticle=null;
        
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            // getString hands the array over as JSON text; an absent bodyName key throws
            // JSONException out of this method.
            String str=j.getString(bodyName);
            lsHorizonArticle=JSON.parseArray(str, HorizonArticle.class);
            
        }
        return lsHorizonArticle;
    }
    /**
     * Follows the same steps as parseJSON but maps the body onto a single HorizonArticle, so it
     * fits a body that is one JSON object.
     */
    public HorizonArticle parseObject(String response, String bodyName) throws JSONException {
        HorizonArticle article=null;
        
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j=new JSONObject(response);
            String str=j.getString(bodyName);
            article=JSON.parseObject(str, HorizonArticle.class);
            
        }
        return article;
    }

}
