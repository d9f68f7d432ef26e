/*
 * Lets the user report another user. The submit button requires either typed text or one checked
 * radio choice, then sends the report for the current uid and the intent's "id" extra on a
 * background thread. A success reply reaches mHandler as message 1, which shows a toast and closes
 * the screen. A null or failed reply produces no feedback.
 */
package com.evsara.aiyep.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 举报界面
 */
public class ReportActivity extends CpyActivity {

	@ViewInject(R.id.feedback_content)
	private EditText et_comment;
	@ViewInject(R.id.radio_1)
	private RadioButton radio_1;
	@ViewInject(R.id.radio_2)
	private RadioButton radio_2;
	@ViewInject(R.id.radio_3)
	private RadioButton radio_3;
	
	protected FriendBean result_common;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ViewUtils.inject(this);
	}


	/**
	 * This handler runs on the main thread, so the worker posts message 1 here instead of showing
	 * the toast and finishing from its own thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				MUtils.toast(context,"举报成功");
				finishActivity();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a full-width dialog sized to its content, whose single button dismisses it and then
	 * closes the activity.
	 */
	private void showTipDialog() {
		final Dialog mDialog = new Dialog(context,R.style.special_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		Window win = mDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		mDialog.setContentView(R.layout.dialog_one_choice);
		((TextView) mDialog.findViewById(R.id.tv1)).setText("您已成功提交!");
		((TextView) mDialog.findViewById(R.id.dialog_one_tv_finish)).setText("完成");
		mDialog.findViewById(R.id.dialog_one_tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				finishActivity();
			}
		});
		mDialog.show();
	}
	/**
	 * 举报提交
	 * @param v
	 */
	@OnClick(R.id.btn_comfirm)
	public void btnComfirm(View v){
		String comment = et_comment.getText().toString();
		
		// Submission is blocked only when the text is empty and all three radios are unchecked.
		// Any single filled field or checked radio lets the report go out.
		if(TextUtils.isEmpty(comment) && !radio_1.isChecked() && !radio_2.isChecked() && !radio_3.isChecked()){
			MUtils.toast(context, "请选择或输入举报内容");
		} else {
			if(HttpUtil.isNetworkAvailable(context)){ // 判断网络问题
				HttpUtil.execute(new Runnable() {

					@Override
					public void run() {
						// the reported user: the "id" the profile hands on
						FriendBean result = service.jubaoFriend(userinfo.getUid(), getIntent().getStringExtra("id"));
						if (result != null && "1".equals(result.getStatus())) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
			} else {
				// Without a network, no request is sent.
				MUtils.showDialogSetNet(this);
			}
		}
	}
	
	
	/**
	 * Closes the report screen without sending anything.
	 */
	@OnClick(2131558516)
	public void terminate(View v){
		finishActivity();
	}
}
