/*
 * Shows a still preview of the first video in the "videos" intent extra, plays it on demand, and
 * uploads the listed video files on a background thread when the submit button is pressed.
 * onCreate starts a HandlerThread whose handler posts the file list to the server. After a
 * successful post it messages uiHandler on the main thread, which returns RESULT_OK with a message
 * extra and closes the screen. onDestroy stops that thread.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CustomVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoToEditActivity extends CpyActivity implements View.OnClickListener{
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
		// The upload runs on this dedicated thread so the network call stays off the UI thread.
		// The thread must be started before its looper is handed to the Handler below.
		handlerThead=new HandlerThread(this.getClass().getName());
		handlerThead.start();
		submitHandler=new Handler(handlerThead.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					// On a failure uiHandler gets no message, so the activity stays open and the
					// user is told.
					HttpUtil.postEditVideos("/bacchus/editVideo", (List<File>) msg.obj,userinfo.getUid());				
					// The message carries no data: uiHandler treats any message it receives as a
					// finished upload.
					Message newmsg=submitHandler.obtainMessage();
					uiHandler.sendMessage(newmsg);
				} catch (Exception e) {
					e.printStackTrace();
					MUtils.toast(VideoToEditActivity.this, "上传失败");
				}
				return true;
			}
		});
		// Expects a list of maps, each holding a "localPath" string. Entry 0 supplies the preview,
		// so an empty list fails here.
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
            // The retriever is needed only for this one frame. Errors while releasing it are
            // ignored.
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
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops any upload message still waiting in its queue.
		handlerThead.quit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toservice:
			// A new list for each submit, handed to the upload with its message, so an upload still
			// running keeps its own.
			List<File> video = new ArrayList<File>();
			for(int i=0;i<videos.size();i++){
				// Entries whose map prints exactly as "{path=new}" are skipped. Every other entry
				// must carry a "localPath".
				if(!videos.get(i).toString().equals("{path=new}")){
					video.add(new File(videos.get(i).get("localPath").toString()));
				}
			}
			// The list travels as msg.obj and is cast back to List<File> in the submit handler.
			submitHandler.sendMessage(submitHandler.obtainMessage(0, video));
			break;
		case R.id.bacchus_video_back:
			finishActivity();
			break;
		case R.id.recorder_open:
			// Hides the play icon and the still frame so the playing video takes their place.
			open.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.start();
			// At the end of playback the video is rewound and paused and the play icon returns, so
			// it can be replayed. The still frame stays hidden.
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
	// 提交线程
	private HandlerThread handlerThead;
	private Handler submitHandler;
	/**
	 * This Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent=new Intent();
			intent.putExtra("msg", "提交成功，审核中...");
			setResult(RESULT_OK,intent);
			MUtils.dismissProgressDialogCancelable();
			finishActivity();
		}
	};
}
