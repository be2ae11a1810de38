/*
 * Parses a task response through fastjson: parseObject builds one Task from an object body, while
 * parseJSON builds a list from an array body. Both proceed only when checkResponse yields
 * non-empty text, read the bodyName field of the full response, and return null otherwise.
 */
package cn.sylalio.topnews9.parser;

import android.text.TextUtils;

import cn.sylalio.bearFramework.parser.BaseParser;
import cn.sylalio.topnews9.model.Task;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser extends BaseParser<List<Task>> {

    @Override
    public void cache(Object object) {

    }

    @Override
    public List<Task> parseJSON(String response, String bodyName) throws JSONException {
        List<Task> task = null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j = new JSONObject(response);
            // An absent bodyName key throws JSONException here, so callers see an exception rather
            // than null.
            String str = j.getString(bodyName);
            task = JSON.parseArray(str, Task.class);
        }
        return task;
    }

    /**
     * Use for a body that is one JSON object holding daily and optional; its nested Daily and
     * TaskContent list are filled by matching keys.
     */
    public Task parseObject(String response, String bodyName) throws JSONException {
        Task task = null;
        if (!TextUtils.isEmpty(checkResponse(response, bodyName))) {
            JSONObject j = new JSONObject(response);
            String str = j.getString(bodyName);
            task = JSON.parseObject(str, Task.class);
        }
        return task;
    }

}
