/*
 * Sends HTTP GET or POST requests through a new FinalHttp client on each call, using the URL and
 * parameters held in a RequestVo, and hands the response to the supplied AjaxCallBack.
 */
package cn.sylalio.bearFramework.net;

import cn.sylalio.bearFramework.vo.RequestVo;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;

public class NetServer {

	/**
	 * get的网络请求
	 * 
	 * @param vo
	 *            VO
	 */
	public static void getNetDataService(RequestVo vo, AjaxCallBack<String> callBack) {
		FinalHttp fh = new FinalHttp();
		fh.get(vo.requestUrl, vo.params, callBack);
	}

	/**
	 * post的网络请求
	 * 
	 * @param vo
	 *            VO
	 */
	public static void postNetDataService(RequestVo vo, AjaxCallBack<String> callBack) {
		FinalHttp fh = new FinalHttp();
		fh.post(vo.requestUrl, vo.params, callBack);
	}
}
