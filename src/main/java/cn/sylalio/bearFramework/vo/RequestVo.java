/*
 * Bundles the target URL, a Context, the request parameters and the parser for the JSON response
 * into one object that request code consumes.
 */
package cn.sylalio.bearFramework.vo;

import android.content.Context;

import cn.sylalio.bearFramework.parser.BaseParser;

import x.y.afinal.http.AjaxParams;

/**
 * 请求网络的请求包的值对象
 */
public class RequestVo {
	public String requestUrl;
	public Context context;
	public AjaxParams params;
	public BaseParser<?> jsonParser;

	public RequestVo(String requestUrl, Context context, AjaxParams params,
			BaseParser<?> jsonParser) {
		this.requestUrl = requestUrl;
		this.context = context;
		this.params = params;
		this.jsonParser = jsonParser;
	}
}
