package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.evsara.aiyep.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the short video of a companion application: the camera app records the video and
 * answers with its Uri (a file Uri handed to another app is refused since Android 7), the preview
 * screen (VideoToServiceActivity) shows it, and its confirm hands the "videos" list ([{localPath}])
 * back to the caller with RESULT_OK. Cancelling either step returns RESULT_CANCELED.
 */
public class BacchusVideoActivity extends CpyActivity {
	private static final int RECORD = 0;
	private static final int PREVIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD);
		}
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
		if (resultCode != RESULT_OK || (requestCode == RECORD && (data == null || data.getData() == null))) {
			finishActivity();
			return;
		}
		if (requestCode == RECORD) {
			ArrayList<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
			Map<String, Object> video = new HashMap<String, Object>();
			video.put("localPath", ImageUtils.getMyPath(context, data.getData()));
			videos.add(video);
			Intent intent = new Intent(this, previewScreen());
			intent.putExtra("videos", videos);
			startActivityForResult(intent, PREVIEW);
		} else if (requestCode == PREVIEW) {
			onPreviewConfirmed(data);
		}
	}
}
