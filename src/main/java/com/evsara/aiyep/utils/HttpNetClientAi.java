/*
 * Sends HTTP POST requests through one lazily built, shared Apache HttpClient and wraps the status
 * code and body text in an HttpAsyncTask.HttpResult. getHttpClient creates the client on its first
 * call with 60-second connect and read timeouts, redirects on, at most 20 pooled connections and
 * no retries. Both post methods call getHttpClient before executing, and getSessionId reads the
 * JSESSIONID cookie from that same client's cookie store. The form post adds fixed headers, while
 * the multipart post forwards the session cookie instead. A 403 response body is passed to
 * needLogin, which notifies the registered NeedLoginListener when the body looks like a login
 * error page.
 */
package com.evsara.aiyep.utils;

import android.util.Log;

import com.evsara.aiyep.asynctask.HttpAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * httpclient构造类
 */
public class HttpNetClientAi {

	/**
	 * A single client is shared by all callers, so it also keeps one cookie store, and a session
	 * cookie set by one request is seen by the next.
	 */
	private static CherryHttpClient httpClient;

	private static final String TAG = "HTTPCLIENT";

	/**
	 * Synchronized so that concurrent first calls build only one client; the thread-safe
	 * connection manager then lets that client serve several threads at once, up to 20 connections
	 * in total.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			HttpClientParams.setRedirecting(httpParams, true);
			String userAgent = "APP";
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
			ConnManagerParams.setMaxTotalConnections(httpParams, 20);
			SchemeRegistry schReg = new SchemeRegistry();
			// Ports 80 and 443 are the defaults used when a URL names no port.
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
			httpClient = new CherryHttpClient(conMgr, httpParams);
		}
		return httpClient;
	}
	// 返回客户端的sessionid
	public static String getSessionId() {
		// Reads httpClient directly, so getHttpClient must have run first; returns the first
		// JSESSIONID cookie value, or null when the store has none.
		CookieStore cookieStore = httpClient.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		String jsessionId = null;
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				jsessionId = cookies.get(i).getValue();
				break;
			}
		}
		return jsessionId;
	}
	/**
	 * 正常的post方法
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数
	 * @return 内容
	 */
	public static HttpAsyncTask.HttpResult post(String url, Map<String, String> params) {
		HttpAsyncTask.HttpResult result = null;
		int statusCode = 0;
		String strResult = "";
		// A null or empty URL yields status 0 and the failure text without any network call.
		if (url == null || url.isEmpty()) {
			result = new HttpAsyncTask.HttpResult(0, "访问服务器失败");
		} else {
			HttpPost post = new HttpPost(url);
			post.setHeader("token", "YOUR_API_TOKEN");
			post.setHeader("client", "android_phone");
			post.setHeader("lnglat", "47,120");
			post.setHeader("datatype", "JSON");
			
			post.setHeader("rtime", System.currentTimeMillis()+"");
			try {
				// Each map entry becomes a form field encoded as UTF-8; with null params no entity
				// is set and the POST goes out with an empty body.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				if (params != null) {

					Set<String> keys = params.keySet();
					for (String key : keys) {
						nvps.add(new BasicNameValuePair(key, params.get(key)));
					}

					post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				}

				// Ensures the static client exists before it is used on the next line.
				getHttpClient();
				HttpResponse httpResponse = httpClient.execute(post);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.w(TAG, "---------------- " + statusCode);
				// Bodies are read only for 200, 500 and 403; any other status keeps its code but
				// replaces the body with the failure text, so a 404 gives (404, failure text).
				if (statusCode == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.w(TAG, "200,----------------- " + strResult);
				} else if (statusCode == 500) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.w(TAG, "500,----------------- " + strResult);
				} else if (statusCode == 403) { // 当访问权限不足时
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.w(TAG, "403,----------------- " + strResult);
					needLogin(strResult);
				} else {
					strResult = "访问服务器失败";
				}

				// Aborts the request so its connection is released even when no body was read.
				post.abort();
			} catch (Exception e) {
				// Any failure, including a timeout or an unreadable body, keeps whatever status
				// was already read (0 if no response arrived) but replaces the text with the
				// failure message.
				strResult = "访问服务器失败";
			}
			result = new HttpAsyncTask.HttpResult(statusCode, strResult);
		}
		return result;
	}

	/**
	 * 带文件域的post方法
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数
	 * @param file
	 *            文件
	 * @return 内容
	 */
	public static HttpAsyncTask.HttpResult post(String url, Map<String, String> params, File file) {
		// Collects the response text; it stays empty for every status other than 200.
		StringBuffer sb = new StringBuffer();
		int stateCode = 0;
		try {

			getHttpClient();
			HttpPost post = new HttpPost(url);
			// Copies the session cookie onto this request; this relies on the client built on the
			// line above.
			String jsessionId = getSessionId();

			if (jsessionId != null) {
				post.setHeader("Cookie", "JSESSIONID=" + jsessionId);
			}
			HttpResponse response = null;

			MultipartEntity entity = new MultipartEntity();

			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Fields whose value is null or only whitespace are left out of the multipart
					// body.
					if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
						StringBody param = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
						entity.addPart(entry.getKey(), param);
					}
				}
			}

			// The file goes under the part name file only if it exists on disk; a missing file is
			// skipped and the other fields are still sent.
			if (file != null && file.exists()) {// 如果有文件上传
				FileBody fileBody = new FileBody(file);
				entity.addPart("file", fileBody);
			}

			post.setEntity(entity);
			response = httpClient.execute(post);

			stateCode = response.getStatusLine().getStatusCode();

			if (stateCode == 200) {
				HttpEntity result = response.getEntity();
				if (result != null) {
					InputStream is = result.getContent();
					// Reads with the platform default charset and joins lines without their line
					// breaks, so a body of a, newline, b comes back as ab.
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String tempLine;
					while ((tempLine = br.readLine()) != null) {
						sb.append(tempLine);
					}
				}
			} else if (stateCode == 403) {
				// The 403 body is only checked for the login page; it is not returned to the
				// caller.
				needLogin(EntityUtils.toString(response.getEntity()));
			}
			post.abort();
		} catch (Exception e) {
			// On failure the message is appended after any text already read, and the status code
			// read so far is kept.
			sb.append("访问服务器失败");
		}
		return new HttpAsyncTask.HttpResult(stateCode, sb.toString());
	}

	/**
	 * Fires the listener only when both markers appear after the first character of the body,
	 * since indexOf must be greater than 0; a body that starts with the 403 page marker is
	 * therefore ignored. With no listener set, nothing happens.
	 */
	private static void needLogin(String strResult) {

		if (strResult == null) {
			return;
		} else {
			if (strResult.indexOf("403错误信息页面") > 0 && strResult.indexOf("login") > 0) {
				if (needLoginListener != null) {
					needLoginListener.onNeedLogin();
				}
			}
		}
	}

	/**
	 * The retry handler is the only change: createHttpRequestRetryHandler returns NoRetryHandler,
	 * so an IOException during execute fails the request at once instead of being retried.
	 */
	static class CherryHttpClient extends DefaultHttpClient {

		public
		CherryHttpClient(ClientConnectionManager conman, HttpParams params) {
			super(conman, params);
		}

		protected HttpRequestRetryHandler createHttpRequestRetryHandler() {
			return new NoRetryHandler(this);
		}
	}

	/**
	 * Set through setNeedLoginListener and null until then; a later call replaces the earlier
	 * listener.
	 */
	private static NeedLoginListener needLoginListener;

	public interface NeedLoginListener {
		/**
		 * 当需要登录的时候就把这个交给你去处理
		 */
		void onNeedLogin();

	}

	public static void setNeedLoginListener(NeedLoginListener needLoginListener) {
		HttpNetClientAi.needLoginListener = needLoginListener;
	}

}
