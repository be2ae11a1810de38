/*
 * Every method is an empty default, so a subclass overrides only the events it needs; FinalHttp
 * calls onStart, then at most one of the other two.
 */
package x.y.afinal.http;

/**
 * 网络请求的回调：onStart 在发起请求的线程上立即调用，onSuccess/onFailure 在主线程上调用。
 * 
 * @param <T>
 *            结果类型；FinalHttp 交给 onSuccess 的是 UTF-8 解码后的响应正文（String）
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t
	 *            失败的原因
	 * @param errorNo
	 *            HTTP 状态码，没有响应时为 0
	 * @param strMsg
	 *            失败的说明
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
