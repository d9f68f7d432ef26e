/*
 * Shows the activity_about2 layout and wires its clickable views through xUtils @OnClick
 * annotations. One handler finishes the screen, and three others each start CommentActivity2,
 * ProblemActivity or UserActivity through turntoActivity.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

//设置－－关于我们
public class AboutActivity2 extends CpyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about2);
		// Injection must follow setContentView, so that the @OnClick ids resolve against the
		// inflated layout.
		ViewUtils.inject(this);
		
	}
	
	@OnClick(R.id.acy_about_ty_txt)
	public void terminate(View v){
		finishActivity();
	}
	
	@OnClick(R.id.right_txt)
	public void turnYijian(View v){
		Intent intent = new Intent(context,CommentActivity2.class);
		turntoActivity(intent);
	}
	@OnClick(R.id.acy_problem_acy)
	public void turnProblem(View v){
		Intent intent = new Intent(context,ProblemActivity.class);
		turntoActivity(intent);
	}
	@OnClick(R.id.acy_xieyi_acy)
	public void turnXieyi(View v){
		Intent intent = new Intent(context,UserActivity.class);
		turntoActivity(intent);
	}
}
