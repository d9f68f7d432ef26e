package com.evsara.aiyep.utils;

import com.evsara.aiyep.application.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names of the files the app keeps, under the app's external files folder (the internal one when
 * there is no external storage).
 */
public class FileNameUtil {

	private static FileNameUtil instance;

	public static synchronized FileNameUtil getInstance() {
		if (instance == null) {
			instance = new FileNameUtil();
		}
		return instance;
	}

	/**
	 * A new path for a voice clip in IYepu/voice, named by the current time to the millisecond,
	 * e.g. ".../IYepu/voice/20160305213012345.mp3". The folder is created.
	 */
	public synchronized String getVoiceNameByTime(String ext) {
		File dir = new File(getRootDir(), "IYepu/voice");
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		File file = new File(dir, name + "." + ext);
		// two clips in the same millisecond get distinct names
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, name + "_" + i + "." + ext);
		}
		return file.getAbsolutePath();
	}

	private static File getRootDir() {
		MainApplication app = MainApplication.getInstance();
		File root = app.getExternalFilesDir(null);
		return root != null ? root : app.getFilesDir();
	}
}
