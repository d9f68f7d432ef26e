package com.evsara.aiyep.activity;

import android.content.Intent;

import com.evsara.aiyep.utils.MUtils;

/**
 * Replaces a companion's video: records like BacchusVideoActivity, and its preview screen
 * (VideoToEditActivity) uploads the video; the upload's message is shown and the screen closes.
 */
public class BacchusEditVideoActivity extends BacchusVideoActivity {

	@Override
	protected Class<?> previewScreen() {
		return VideoToEditActivity.class;
	}

	@Override
	protected void onPreviewConfirmed(Intent data) {
		if (data != null && data.getStringExtra("msg") != null) {
			MUtils.toast(context, data.getStringExtra("msg"));
		}
		setResult(RESULT_OK, data);
		finishActivity();
	}
}
