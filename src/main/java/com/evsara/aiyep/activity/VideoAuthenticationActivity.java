/*
 * Shows the video screen with praise count, praise, revise, reward and share views bound from the
 * layout. initView is empty, so the only behavior here is the back button, which closes the
 * screen.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 释放视频
 * 
 */
public class VideoAuthenticationActivity extends CpyActivity {

	@ViewInject(R.id.video_praise_count)
	private TextView video_praise_count;
	@ViewInject(R.id.video_praise)
	private ImageView video_praise;
	@ViewInject(R.id.video_revise)
	private TextView video_revise;
	@ViewInject(R.id.video_reward)
	private ImageView video_reward;
	@ViewInject(R.id.video_share)
	private ImageView video_share;
	private String curVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos_authentication);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {

	}

	@OnClick(R.id.video_back)
	public void terminate(View v) {
		finishActivity();
	}
}
