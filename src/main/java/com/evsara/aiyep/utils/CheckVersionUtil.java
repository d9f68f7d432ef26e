package com.evsara.aiyep.utils;

import com.evsara.aiyep.application.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download of a new version of the app.
 */
public class CheckVersionUtil {

	/**
	 * Downloads the APK at url into IYepu/update/IYePu.apk (replacing an earlier one) and returns
	 * that file. Call it off the main thread. Throws when the server answers other than 200 or
	 * the transfer breaks; a partial file is then deleted.
	 */
	public static File getFileFromServer(String url) throws Exception {
		MainApplication app = MainApplication.getInstance();
		File root = app.getExternalFilesDir(null);
		File dir = new File(root != null ? root : app.getFilesDir(), "IYepu/update");
		dir.mkdirs();
		File file = new File(dir, "IYePu.apk");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
		} catch (IOException e) {
			if (out != null) {
				out.close();
				out = null;
			}
			file.delete();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		return file;
	}
}
