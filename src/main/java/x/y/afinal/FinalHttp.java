/*
 * Runs each request on a daemon worker thread. get or post builds the URL or form body, send calls
 * onStart and queues the job, request does the HttpURLConnection exchange, and deliverSuccess or
 * deliverFailure post the outcome to the main looper. The shutdown flag is checked both before
 * posting and when the posted block runs, so nothing is delivered after shutdownNetwork.
 */
package x.y.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

/**
 * 简单的异步 HTTP 客户端：请求在后台线程上执行，结果（UTF-8 字符串）投递到主线程。
 * shutdownNetwork() 之后，这个客户端的回调不再触发。
 */
public class FinalHttp {

	/**
	 * Used for both connect and read, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Daemon threads don't keep the process alive; the cached pool starts a new thread for each
	 * request that finds no idle one.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because worker threads and the main thread both read it.
	 */
	private volatile boolean shutdown = false;

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.toString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params == null ? "" : params.toString(), callBack);
	}

	/**
	 * 停止这个客户端：进行中的请求被中断，之后不再有任何回调
	 */
	public void shutdownNetwork() {
		shutdown = true;
		executor.shutdownNow();
	}

	private <T> void send(final String method, final String url, final String body,
			final AjaxCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onStart();
		}
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String result = request(method, url, body);
						deliverSuccess(callBack, result);
					} catch (HttpStatusException e) {
						// A non-2xx reply passes its status; any other error passes 0, and a null
						// message becomes the text "null".
						deliverFailure(callBack, e, e.status, e.getMessage());
					} catch (Throwable e) {
						deliverFailure(callBack, e, 0, String.valueOf(e.getMessage()));
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// 已经 shutdownNetwork()，不再回调
		}
	}

	private String request(String method, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if ("POST".equals(method)) {
				byte[] data = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The body length is known, so it is sent with a fixed Content-Length.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// A 404 becomes HttpStatusException with status 404 and the message "404 Not Found"
			// when the server sends that reason phrase.
			if (status < 200 || status >= 300) {
				throw new HttpStatusException(status, status + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buffer.write(b, 0, n);
				}
				// The body is decoded as UTF-8, whatever charset the server names.
				return new String(buffer.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private <T> void deliverSuccess(final AjaxCallBack<T> callBack, final String result) {
		if (callBack == null || shutdown) {
			return;
		}
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// Checked again here because shutdownNetwork may run between posting and this
				// block running.
				if (!shutdown) {
					// The cast is unchecked; the value is always a String, so only an
					// AjaxCallBack<String> receives its declared type.
					callBack.onSuccess((T) result);
				}
			}
		});
	}

	private <T> void deliverFailure(final AjaxCallBack<T> callBack, final Throwable t,
			final int status, final String msg) {
		if (callBack == null || shutdown) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!shutdown) {
					callBack.onFailure(t, status, msg);
				}
			}
		});
	}

	private static class HttpStatusException extends IOException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpStatusException(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}
}
