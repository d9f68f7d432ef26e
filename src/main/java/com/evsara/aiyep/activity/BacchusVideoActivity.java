package com.evsara.aiyep.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.evsara.aiyep.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the short video of a companion application: the camera app records into a file, the
 * preview screen (VideoToServiceActivity) shows it, and its confirm hands the "videos" list
 * ([{localPath}]) back to the caller with RESULT_OK. Cancelling either step returns
 * RESULT_CANCELED.
 */
public class BacchusVideoActivity extends CpyActivity {
	private static final int RECORD = 0;
	private static final int PREVIEW = 1;
	private static final String VIDEO_DIRECTORY = Environment.getExternalStorageDirectory() + "/aiyep/video";

	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			videoPath = savedInstanceState.getString("videoPath");
			return;
		}
		File dir = new File(VIDEO_DIRECTORY);
		dir.mkdirs();
		File file = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
		videoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, RECORD);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("videoPath", videoPath);
	}

	/** The screen that shows the recorded video and confirms it. */
	protected Class<?> previewScreen() {
		return VideoToServiceActivity.class;
	}

	/** The preview screen confirmed: passes its answer on. */
	protected void onPreviewConfirmed(Intent data) {
		setResult(RESULT_OK, data);
		finishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			finishActivity();
			return;
		}
		if (requestCode == RECORD) {
			String path = videoPath;
			// A camera app that ignores EXTRA_OUTPUT answers with the Uri of its own file.
			if (!new File(path).exists() && data != null && data.getData() != null) {
				path = ImageUtils.getMyPath(context, data.getData());
			}
			ArrayList<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
			Map<String, Object> video = new HashMap<String, Object>();
			video.put("localPath", path);
			videos.add(video);
			Intent intent = new Intent(this, previewScreen());
			intent.putExtra("videos", videos);
			startActivityForResult(intent, PREVIEW);
		} else if (requestCode == PREVIEW) {
			onPreviewConfirmed(data);
		}
	}
}
