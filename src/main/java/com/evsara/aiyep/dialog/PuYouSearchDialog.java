/*
 * Bottom-anchored searching dialog that plays three animations once its content is created: a
 * rotation on one image, a frame animation on the icon, and three expanding, fading waves started
 * 600 ms apart. Delayed messages to a Handler stagger the waves, and each of those messages also
 * replaces the text with a random number.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;

import java.util.Random;

public class PuYouSearchDialog extends Dialog {
	
	private AnimationSet aniSet , aniSet2 , aniSet3;
	
	/**
	 * Delay between wave starts in ms. wave2 starts at 600 ms and wave3 at 1200 ms, each a third
	 * of the 1800 ms cycle apart, so the rings stay evenly spaced.
	 */
	private static final int ANIMATIONEACHOFFSET = 600;
	
	private ImageView btn;
	private TextView text;
	
	private ImageView wave1 , wave2 , wave3;

	public PuYouSearchDialog(Context context) {
		super(context, R.style.Transparent);
		
		final Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		
	}
	
	ImageView space;
	ImageView icon;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			final Random random = new Random();
			
			// Runs once for each delayed message, so the number changes twice: at 600 ms and at
			// 1200 ms.
			text.setText(String.valueOf(Math.abs(random.nextInt())%100));
			
			if(msg.what == 546) {
				
				wave2.startAnimation(aniSet2);
				
			} else if(msg.what == 819) {
				
				wave3.startAnimation(aniSet3);
			}
			super.handleMessage(msg);
		}
		
	};
	
	
	/**
	 * Each wave gets its own set because an Animation keeps a single start time, so a shared one
	 * would make the staggered waves start together. Scale goes from 1x to 1.5x around the view
	 * centre while alpha goes from 1.0 to 0.1. The 1800 ms duration given to the set applies to
	 * both children.
	 */
	private AnimationSet getNewAnimationSet() {
		
		final AnimationSet as = new AnimationSet(true);
        final ScaleAnimation sa = new ScaleAnimation(1, 1.5f, 1, 1.5f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1800);
        sa.setRepeatCount(Animation.INFINITE);     
        final AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);// 透明
        aniAlp.setRepeatCount(Animation.INFINITE);
        
        as.setDuration(1800);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);
        
        return as;
	}
	
	private void showWaveAnimation() {
		
        wave1.startAnimation(aniSet);
        handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET*2);
		
	}
	
	/**
	 * Clears the animation on all three wave views.
	 */
	private void cancalWaveAnimation() {
		wave1.clearAnimation();
		wave2.clearAnimation();
		wave3.clearAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_puyou_search);
		
		space = (ImageView) findViewById(R.id.dialog_puyou_search_space);
		icon = (ImageView) findViewById(R.id.dialog_puyou_search_icon);
		
		btn = (ImageView) findViewById(R.id.dialog_puyou_search_space_sun);
		
		wave1 = (ImageView) findViewById(R.id.dialog_puyou_search_wave1);
		wave2 = (ImageView) findViewById(R.id.dialog_puyou_search_wave2);
		wave3 = (ImageView) findViewById(R.id.dialog_puyou_search_wave3);
		
		text = (TextView) findViewById(R.id.dialog_puyou_search_text);
		
		// init animation
		aniSet = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();
		
		
		loadAnimation  = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_puyou_search_rotate);
		final LinearInterpolator lin = new LinearInterpolator();
		// Overrides any easing from the resource, so the rotation turns at a constant rate.
		loadAnimation.setInterpolator(lin);
		space.startAnimation(loadAnimation);
		
		icon.setImageResource(R.drawable.dialog_puyou_search_icon);
		// The cast requires the icon resource to be an animation-list; start() then cycles its
		// frames.
		final AnimationDrawable animationIconDrawable = (AnimationDrawable) icon.getDrawable();
		animationIconDrawable.start();
		
		showWaveAnimation();

	}

	Animation loadAnimation;

}
