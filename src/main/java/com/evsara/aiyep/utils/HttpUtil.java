package com.evsara.aiyep.utils;

import android.content.Context;

import com.evsara.aiyep.G;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.asynctask.HttpAsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Requests to the app's backend at G.SERVER. Path calls post form fields to BASE_URL + path, with
 * the signed-in user's token as the field "token" when asked; the legacy calls post their JSON in
 * the field "json" to BASE_URL + "/api". A reply other than HTTP 200 gives null.
 */
public class HttpUtil {
	public static final String BASE_URL = "http://" + G.SERVER + "/" + G.DOMAIN_NAME;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetConnected(context);
	}

	/** Runs the task off the UI thread. */
	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

	public static boolean checkPhoneNumValide(String mobile) {
		return mobile != null && PHONE.matcher(mobile).matches();
	}

	public static String postToServer(String path, Map<String, String> params, boolean withToken, String accessToken) {
		return body(HttpNetClientAi.post(BASE_URL + path, fields(params, withToken ? accessToken : null)));
	}

	public static String postJsonRequest(String json) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", json);
		return body(HttpNetClientAi.post(BASE_URL + "/api", params));
	}

	/** Multipart post of the fields and one file (the part "file"). */
	public static String doPostToServer(String path, Map<String, String> params, String accessToken, File file) {
		return body(HttpNetClientAi.post(BASE_URL + path, fields(params, accessToken), file));
	}

	public static String postContainsImages(String path, Map<String, String> params, List<File> images, List<File> videos,
			String accessToken) throws Exception {
		return postFiles(path, params, images, videos, accessToken);
	}

	public static String postEditImages(String path, List<File> images, String accessToken) throws Exception {
		return postFiles(path, null, images, null, accessToken);
	}

	public static String postEditVideos(String path, List<File> videos, String accessToken) throws Exception {
		return postFiles(path, null, null, videos, accessToken);
	}

	/** Reports the location ("lng,lat") of the signed-in user. */
	public static void uplng_lat(final String lnglat) {
		final String uid = MainApplication.getInstance().getSharPrence().getUid();
		if (uid.length() == 0) {
			return;
		}
		execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("lnglat", lnglat);
				postToServer("/appUser/uplnglat", params, true, uid);
			}
		});
	}

	private static Map<String, String> fields(Map<String, String> params, String token) {
		Map<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		if (token != null) {
			all.put("token", token);
		}
		return all;
	}

	private static String body(HttpAsyncTask.HttpResult result) {
		return result != null && result.statusCode == 200 ? result.result : null;
	}

	private static String postFiles(String path, Map<String, String> params, List<File> images, List<File> videos,
			String accessToken) throws Exception {
		HttpPost post = new HttpPost(BASE_URL + path);
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, String> field : fields(params, accessToken).entrySet()) {
			if (field.getValue() != null) {
				entity.addPart(field.getKey(), new StringBody(field.getValue(), Charset.forName("UTF-8")));
			}
		}
		if (images != null) {
			for (File image : images) {
				entity.addPart("images", new FileBody(image));
			}
		}
		if (videos != null) {
			for (File video : videos) {
				entity.addPart("videos", new FileBody(video));
			}
		}
		post.setEntity(entity);
		HttpResponse response = HttpNetClientAi.getHttpClient().execute(post);
		String text = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new Exception(text);
		}
		return text;
	}
}
