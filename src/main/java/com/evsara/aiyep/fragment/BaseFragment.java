/*
 * Base fragment that gives subclasses shared helpers: a service client, user info, an image loader
 * with plain and rounded display options, slide-in activity transitions and a custom font. All
 * these fields are set in onCreate, so subclasses can only use them from onCreate onward.
 */
package com.evsara.aiyep.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
	public FragmentActivity context;
	public Service service;
	public UserInfoUtil userInfo;
	/** 常规型显示图片参数 */
	public DisplayImageOptions mOptions;
	/** 圆型显示图片参数 */
	public DisplayImageOptions mRoundOptions;
	public ImageLoader mLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is captured once here; turntoActivity and setMyTypeface dereference it, so they
		// depend on onCreate having run.
		context = getActivity();
		service = new Service(context);
		userInfo = UserInfoUtil.getInstance(context);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		mRoundOptions = ImageLoderUtil.getHeadRoundedImageOptions();

	}

	/**
	 * Starts the activity, then replaces the default animation with a slide in from the right over
	 * a motionless exit.
	 */
	public void turntoActivity(Intent intent) {
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.in_from_right,
				R.anim.motionless);
	}

	/**
	 * Applies only the transition, for callers that have already started or finished an activity
	 * themselves.
	 */
	public void turntoActivity() {
		context.overridePendingTransition(R.anim.in_from_right,
				R.anim.motionless);
	}

	/**
	 * Loads the font asset on each call rather than caching the Typeface.
	 */
	public void setMyTypeface(TextView v) {
		Typeface tFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/DC1180.OTF");
		v.setTypeface(tFace);

	}

}
