/*
 * Each public call builds an ordered parameter map and hands it to post. post runs request on a
 * fresh worker thread, parses the body as JSON and sends the outcome back through a main-looper
 * Handler. request owns the whole HTTP exchange and decides whether an error status still yields a
 * usable reply, while post only sorts the result. No state is shared between requests.
 */
package com.dalrozo.vj.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrozo.vj.outside.android.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * VJ 服务器的请求。每个请求在后台线程以表单（application/x-www-form-urlencoded）POST 到
 * 服务器地址 + 接口名，结果在主线程交给回调：回复 JSON 的 errorCode 不为空时调用
 * onFailure(errorCode, errorMsg)，否则调用 onSuccess(回复, false)；网络错误、不带 errorCode
 * 的出错 HTTP 状态或回复不是 JSON 时调用 onError。服务器地址取系统属性 vj.server。
 */
public class HttpApi {

	private static final String TAG = "HttpApi";
	private static final String DEFAULT_SERVER = "http://vj.service.example/";

	/** 校验 appid */
	public void checkAppId(Context context, String appId, String gameId,
			ResponseCallback<JSONObject> callback) {
		// LinkedHashMap keeps insertion order, so the form body lists appid before gameid; the
		// other two builders keep their order the same way.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", appId);
		params.put("gameid", gameId);
		post("checkAppId", params, callback);
	}

	/** 请求数据 */
	public void fetchData(Context context, String userId, String longitude, String latitude,
			String type, ResponseCallback<JSONObject> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", userId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("type", type);
		post("fetchData", params, callback);
	}

	/** 提交分享 */
	public void shareData(Context context, String type, String deviceId, String text,
			ResponseCallback<JSONObject> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("deviceid", deviceId);
		params.put("text", text);
		post("shareData", params, callback);
	}

	private void post(final String path, final Map<String, String> params,
			final ResponseCallback<JSONObject> callback) {
		// The Handler is built on the calling thread before the worker starts but is tied to the
		// main looper, so callbacks land on the main thread even when the caller is a background
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each request gets one new thread, with no pool or queue, so overlapping calls run in
		// parallel and their callbacks arrive in completion order, not call order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject reply = new JSONObject(request(path, params));
					// optString yields "" when the key is missing, so a reply with no errorCode,
					// or an empty one, is treated as success.
					final String errorCode = reply.optString("errorCode");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (errorCode.length() > 0) {
								callback.onFailure(errorCode, reply.optString("errorMsg"));
							} else {
								callback.onSuccess(reply, false);
							}
						}
					});
				} catch (final HttpException e) {
					// request throws this for a status of 400 or more whose body lacks errorCode,
					// and its code is that status.
					postError(handler, callback, e);
				} catch (IOException e) {
					// Connection failures, timeouts and stream errors are reported with code 0 and
					// the exception's text.
					postError(handler, callback, new HttpException(0, e.toString()));
				} catch (JSONException e) {
					// A body that is not a JSON object, including an empty reply, ends here, also
					// with code 0.
					postError(handler, callback, new HttpException(0, e.getMessage()));
				}
			}
		}).start();
	}

	private void postError(Handler handler, final ResponseCallback<JSONObject> callback,
			final HttpException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error, error.getMessage());
			}
		});
	}

	private String request(String path, Map<String, String> params) throws IOException,
			HttpException {
		// Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8. For example,
		// appid "a b" and a null gameid give "appid=a+b&gameid=".
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		// The property is read on every request, so a change takes effect on the next call. Base
		// and path are joined with no separator, which relies on the base ending in '/'.
		URL url = new URL(System.getProperty("vj.server", DEFAULT_SERVER) + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// 出错的 HTTP 状态只有在回复带 errorCode 时才当作服务器的回答
			int code = conn.getResponseCode();
			// For a status of 400 or more getInputStream would throw, so the error stream is read
			// instead. That stream can be null, which leaves the reply empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String reply = "";
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				reply = new String(bytes.toByteArray(), "UTF-8");
			}
			// The test is a plain substring match on the raw body. A 500 whose body is
			// {"errorCode":"E1"} is returned and reaches onFailure("E1", ...), while a 404 HTML
			// page becomes HttpException(404, reason phrase).
			if (code >= 400 && !reply.contains("errorCode")) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			return reply;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 请求结果的回调，在主线程调用。onError 默认只记录日志。
	 */
	public static abstract class ResponseCallback<T> {

		public abstract void onSuccess(T response, boolean fromCache);

		public abstract void onFailure(String errorCode, String message);

		public void onError(HttpException error, String msg) {
			Log.w(TAG, "request failed: " + error.getExceptionCode() + " " + msg, error);
		}
	}
}
