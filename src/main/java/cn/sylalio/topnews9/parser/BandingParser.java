/*
 * Parses a response body into Bunding values, either as a list through parseJSON or as a single
 * object through parseObject. Both first require non-empty text from checkResponse, then read the
 * bodyName field of the full response and pass it to fastjson. Both return null otherwise.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.Bunding;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BandingParser extends BaseParser<List<Bunding>> {

    @Override
    public void cache(Object object) {
        
    }

    @Override
    public List<Bunding> parseJSON(String response, String bodyName) throws JSONException {
        List<Bunding> bunding = null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j = new JSONObject(response);
            // A missing bodyName key makes getString throw JSONException, which propagates to the
            // caller.
            String str = j.getString(bodyName);
            bunding = JSON.parseArray(str, Bunding.class);
        }
        return bunding;
    }

    /**
     * Fits a body that is one JSON object; an array body suits parseJSON instead.
     */
    public Bunding parseObject(String response, String bodyName) throws JSONException {
        Bunding bunding = null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j = new JSONObject(response);
            String str = j.getString(bodyName);
            bunding = JSON.parseObject(str, Bunding.class);
        }
        return bunding;
    }

}
