/*
 * Entry screen with login and register buttons over a video played from an app resource; the video
 * view is hidden when playback ends. Each button opens its screen and finishes this one.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.evsara.aiyep.R;
import com.evsara.aiyep.views.CustomVideoView;

public class NewFirstLoginActivity extends CpyActivity implements
		View.OnClickListener {
	private Button new_btn_login;
	private Button new_btn_reg;
	private CustomVideoView movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_first_login);
		new_btn_login = (Button) findViewById(R.id.new_btn_login);
		new_btn_login.setOnClickListener(this);

		movie = (CustomVideoView) findViewById(R.id.movie);
		// Builds an android.resource URI from the package name and a numeric resource id.
		Uri uri = Uri.parse("android.resource://" + getPackageName()
				+ "/2131034114");
		movie.setVideoURI(uri);
		movie.start();
		movie.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				movie.setVisibility(View.GONE);
			}
		});
		new_btn_reg = (Button) findViewById(R.id.new_btn_reg);
		new_btn_reg.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, ll_login slides up from 1000 px below its place over 1200 ms; both x
		// values are -1f, so it does not move sideways.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				-1f, -1f, 1000f, 0f);
		translateAnimation.setDuration(1200);
		animationSet.addAnimation(translateAnimation);
		findViewById(R.id.ll_login).startAnimation(animationSet);
	}

	/**
	 * Matches the clicked view by identity against the two buttons; any other view is ignored.
	 */
	public void onClick(View v) {
		if (v == new_btn_login) {
			turntoActivity(new Intent(NewFirstLoginActivity.this,
					LoginActivity.class));
			finishActivity();
		} else if (v == new_btn_reg) {
			turntoActivity(new Intent(NewFirstLoginActivity.this,
					NewRegStepOneActivity.class));
			finishActivity();
		}
	}
}
