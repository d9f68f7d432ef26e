/*
 * Shows a square preview of the local video named by the "video" intent extra and plays it in
 * place when the play icon is tapped. onCreate sizes the container and thumbnail to the screen
 * width, initViews grabs a frame as the thumbnail, and initListener wires play, completion, back,
 * change and three buttons that only show toasts. localPath is read in onCreate before either
 * helper runs, since both test it. The change button opens BacchusEditVideoActivity and closes
 * this screen.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CustomVideoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@SuppressLint("NewApi")
public class VideoChangeActivity extends CpyActivity {
	@ViewInject(R.id.video_open)
	private ImageView video_open;
	@ViewInject(R.id.video)
	private ImageView img;
	private MediaMetadataRetriever media;
	private Bitmap bitmap;

	@ViewInject(R.id.bacchus_video_back)
	private ImageButton back;
	@ViewInject(R.id.bacchus_video_change)
	private Button change;
	@ViewInject(R.id.myvideo)
	private CustomVideoView MyVideo;
	@ViewInject(R.id.a)
	private RelativeLayout layout;
	@ViewInject(R.id.zan)
	private RelativeLayout zan;
	@ViewInject(R.id.shang)
	private RelativeLayout shang;
	@ViewInject(R.id.share)
	private RelativeLayout share;

	private String video;
	private String localPath;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video_change);
		ViewUtils.inject(this);

		localPath = getIntent().getStringExtra("video");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// Both sides use the screen width, e.g. a screen 1080 pixels wide gives a 1080 by 1080
		// area for the container and the thumbnail.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

		layout.setLayoutParams(params);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		initViews();
		initListener();
		super.onCreate(savedInstanceState);
	}

	protected void initListener() {
		video_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A path that is null, empty or the literal "[]" counts as no video; otherwise the
				// play icon and thumbnail are hidden and playback starts from the parsed URI with
				// an empty header map.
				if (localPath != null && !localPath.equals("")
						&& !localPath.equals("[]")) {
					video_open.setVisibility(View.GONE);
					MyVideo.setVisibility(View.VISIBLE);
					MyVideo.setVideoURI(Uri.parse(localPath), new HashMap(0));
					img.setVisibility(View.GONE);
					MyVideo.start();
				} else {
					MUtils.toast(VideoChangeActivity.this, "没有检索到视频资源");
				}
			}
		});
		MyVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the play icon comes back when playback ends; the thumbnail stays hidden and
				// the video view stays visible.
				video_open.setVisibility(View.VISIBLE);

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();

			}
		});
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BacchusEditVideoActivity.class);
				startActivity(intent);
				finishActivity();

			}

		});
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MUtils.toast(context, "赞一个");
			}
		});
		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MUtils.toast(context, "赏一块");
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MUtils.toast(context, "分享");
			}
		});

	}

	protected void initViews() {

		// 设置视频背景
		media = new MediaMetadataRetriever();
		if (localPath != null && !localPath.equals("")
				&& !localPath.equals("[]")) {
			media.setDataSource(localPath);
			// The position is in milliseconds and getFrameAtTime takes microseconds, hence the
			// factor 1000; before playback the position is normally 0, giving the sync frame
			// nearest the start.
			bitmap = media.getFrameAtTime(MyVideo.getCurrentPosition() * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // 获取当前播放位置附近的关键帧（微秒）
			img.setImageBitmap(bitmap);
			video_open.setVisibility(View.VISIBLE);
		}
		// Release errors are swallowed; the retriever is released whether or not a path was set.
		try {
			media.release();
		} catch (Exception e) {
		}

	}

}
