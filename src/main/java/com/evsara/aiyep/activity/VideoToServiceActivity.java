/*
 * Shows a still preview of the first video in the "videos" intent extra and plays it on demand.
 * Confirming does not upload anything: it hands the same list back to the caller as the "videos"
 * result with RESULT_OK and closes the screen. Going back closes the screen without setting a
 * result here.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.views.CustomVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoToServiceActivity extends CpyActivity implements View.OnClickListener{
	private CustomVideoView mVideoView;
	private Button toservice;
	private ImageButton back;
	private ImageView open;
	private List<Map<String,Object>> videos;
	private String localPath;
	private MediaMetadataRetriever media;
	private Bitmap bitmap;
	private ImageView img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_to_service);
		// Each map must hold a "localPath" string. Entry 0 drives the preview, so an empty list
		// fails here.
		videos=(List<Map<String,Object>>) this.getIntent().getSerializableExtra("videos");
		localPath=(String) videos.get(0).get("localPath");
    	media = new MediaMetadataRetriever();
        media.setDataSource(this, Uri.parse(localPath));
		mVideoView = (CustomVideoView)this.findViewById(R.id.mVideoView);
		mVideoView.setVideoURI(Uri.parse(localPath));
        mVideoView.seekTo(0);
        //直接设置初始帧
        bitmap = media.getFrameAtTime(mVideoView.getCurrentPosition()*1000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            // The retriever is released once the frame is taken. Errors from release are ignored.
            media.release();
        } catch (Exception e) {
        }
        img =(ImageView)this.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
		back=(ImageButton) findViewById(R.id.bacchus_video_back);
		back.setOnClickListener(this);
		open=(ImageView) findViewById(R.id.recorder_open);
		open.setOnClickListener(this);
		toservice=(Button) findViewById(R.id.toservice);
		toservice.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toservice:
			Intent intent=new Intent();
			// The cast requires that the extra arrived as an ArrayList, which must be Serializable
			// to be put back into the Intent.
			intent.putExtra("videos", (ArrayList<Map<String, Object>>)videos);
			setResult(RESULT_OK,intent);
			finishActivity();
			break;
		case R.id.bacchus_video_back:
			finishActivity();
			break;
		case R.id.recorder_open:
			open.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.start();
			// When playback ends, the video rewinds to the start and pauses, and the play icon is
			// shown again for another run.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							open.setVisibility(View.VISIBLE);
							mVideoView.seekTo(0);
							mVideoView.pause();
						}
					});
				break;			
			default:
				break;	
		}
	}
}
