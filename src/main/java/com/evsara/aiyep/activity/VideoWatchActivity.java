/*
 * Plays one video given by path in the intent extras and lets the viewer praise it, open a reward
 * dialog, or tap share, which only shows a notice. onCreate sizes the player to a square the width
 * of the screen, injects the annotated views and click handlers through xUtils, then reads the
 * extras and sets the initial praise state. A praise runs the service call on HttpUtil's executor
 * and posts the result to mHandler1 on the main thread. There, a status of "1" raises the shown
 * count and marks the icon as praised.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.VideoRewardToDialog;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CustomVideoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class VideoWatchActivity extends CpyActivity implements View.OnClickListener{
	private CustomVideoView mVideoView;
	private Button toservice;
	private ImageView open;
	private Bitmap bitmap;
	@ViewInject(R.id.videos_praise_count)
	private TextView videos_praise_count;
	@ViewInject(R.id.videos_reward1)
	private ImageView videos_reward;
	@ViewInject(R.id.videos_praise1)
	private ImageView videos_praise;
	@ViewInject(R.id.videos_share1)
	private ImageView videos_share;
	private String localPath;
	private MediaMetadataRetriever media;
	private Boolean isPraise;
    private String praiseCount;
    private String curVersion;
    private String userid;
    private Boolean isFresh=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);
		//获取屏幕宽度
		DisplayMetrics dm =new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		// Using the screen width for both sides makes the player a square, for example 1080 × 1080
		// pixels on a screen 1080 pixels wide.
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(width,width);
		//获取视频控件
		mVideoView = (CustomVideoView)this.findViewById(R.id.mVideoView1);
	    //更新宽度
		mVideoView.setLayoutParams(linearParams);
		// Injection has to come after setContentView and before initView, which reads the injected
		// praise views. The player itself is looked up by hand just above.
		ViewUtils.inject(this);
		initData();
		initView();
	}
  //初始化数据
	private void initData() {
		Bundle myBundel=this.getIntent().getExtras();
		// getBoolean gives false when the extra is absent. praiseCount and userid stay null when
		// their extras are missing.
		isPraise=myBundel.getBoolean("isPraise");
		praiseCount=myBundel.getString("praiseCount");
		userid=myBundel.getString("userid");
		// localPath stays null when the "video" extra is missing or empty, and initView then sets
		// no URI.
		if(!TextUtils.isEmpty(myBundel.getString("video"))){
			localPath=myBundel.getString("video");
		}
	}
    
	@SuppressLint("NewApi")
	private void initView() {
		if(isPraise){videos_praise.setBackgroundResource(R.drawable.is_praised);}
		if(!TextUtils.isEmpty(praiseCount)){videos_praise_count.setText(praiseCount);}
		if(!TextUtils.isEmpty(localPath)){
			// An empty header map is passed along with the URI.
			mVideoView.setVideoURI(Uri.parse(localPath),new HashMap<String, String>());
		}
		// Starting, seeking to 1 ms and pausing puts a first frame on screen without playing. The
		// open icon resumes playback from there.
		mVideoView.start();
		mVideoView.seekTo(1);
		mVideoView.pause();
		open=(ImageView) findViewById(R.id.recorder_open);
		open.setOnClickListener(this);
	}
	
	@OnClick(R.id.title_left_btn)
	public void back(View v){
		finishActivity();
	}
	
	@OnClick(R.id.videos_praise1)
	public void videp_praise(View v){
		praiseVideo();
	}
	
	@OnClick(R.id.videos_reward1)
	public void video_reward(View v){
		System.out.println("video_reward");
		String[] typess=getResources().getStringArray(R.array.recharge_type);
		// Builds the reward dialog from the recharge_type string array, the video owner's id, the
		// signed-in user's id and the service.
		new VideoRewardToDialog(context, typess, userid, userinfo.getUid(), service) {
		};
		
	}
	
	@OnClick(R.id.videos_share1)
	public void videp_share(View v){
		MUtils.toast(context, "很抱歉，视频分享暂时无法使用");
	}
	
	
	//视频点赞操作
	private void praiseVideo() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					// When isFresh is set and the call took under 2 s, the result waits the rest
					// of 2000 ms. A 500 ms call then shows its result after 2 s in total.
					long currentTime=System.currentTimeMillis();
					// Runs on the executor thread. The returned bean may be null, which mHandler1
					// ignores.
					ActivityBean bean =service.VideoPraise(userinfo.getUid(),userid);
					Message msg =new Message();
						// what = 2 is the only case mHandler1 acts on.
						msg.what=2;
						msg.obj=bean;
					if(isFresh){
						long interalTime=System.currentTimeMillis()-currentTime;
						if(interalTime>=2000){
							mHandler1.sendMessage(msg);
						}else{
							mHandler1.sendMessageDelayed(msg, 2000-interalTime);
						}
					}else{
						mHandler1.sendMessage(msg);
					}
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}
	
	/**
	 * Created on the main thread during construction, so the view updates below run on the UI
	 * thread.
	 */
	private Handler mHandler1=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ActivityBean beans=(ActivityBean) msg.obj;
				if(beans!=null){
					if("1".equals(beans.getStatu())){
						L.e("dd","返回提示信息,"+beans.getReturnMsg());
					     //更新点赞数目
						Integer number=TextUtils.isEmpty(praiseCount)?0:Integer.parseInt(praiseCount);
						String value=new StringBuilder(String.valueOf(number+1)).toString();
						videos_praise_count.setText(value);
						videos_praise.setBackgroundResource(R.drawable.is_praised);
						MUtils.toast(context, "点赞成功");
					}else if("2".equals(beans.getStatu())){
						MUtils.toast(context, "此视频你已经点过赞了， 亲");
					}
				}
				break;

			default:
				break;
			}
			
		};		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_open:
			open.setVisibility(View.GONE);
			mVideoView.start();
			// After playback the video rewinds and pauses and the play icon reappears, ready to
			// start again.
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
