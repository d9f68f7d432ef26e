/*
 * Shows an under-review screen whose title comes from the "activity" extra, and closes on click.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;

public class AuditingActivity extends CpyActivity {
	private TextView title;
	private String activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditing);
		activity = getIntent().getStringExtra("activity");
		title = (TextView) findViewById(R.id.title);
		init();
	}
	private void init(){
		 // "0", "1" and "2" pick the three titles, and any other value keeps the layout title. A
		 // missing extra throws NullPointerException on equals.
		 if(activity.equals("0")){
			 title.setText("申请蒲神");
		 }
		 if(activity.equals("1")){
			 title.setText("照片");
		 }
		 if(activity.equals("2")){
			 title.setText("视频");
		 }
	}
	public void onClick(View v){
		finishActivity();
	}
}
