/*
 * Feedback screen where the user types a comment and can toggle four topic labels. Tapping confirm
 * checks the text and the network, then runs service.getComment on a worker through
 * HttpUtil.execute. The worker stores the reply in result_common and posts message 1 to mHandler,
 * which reads it back on the main thread and shows either the success dialog or a failure toast.
 * Each label tap flips its own flag and restyles that label.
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
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * 反馈页面
 */
public class CommentActivity extends CpyActivity {
	
	/*
	 * 初始化UI
	 */
	@ViewInject(R.id.feedback_content)
	private EditText et_comment;
	/**
	 * Written by the worker thread in btnComfirm and read by mHandler once message 1 arrives. It
	 * stays null if the call returned null.
	 */
	protected FriendBean result_common;
	@ViewInject(R.id.feedback_visual)
	private TextView tv_visual;
	@ViewInject(R.id.feedback_scenario)
	private TextView tv_scenario;
	@ViewInject(R.id.feedback_chat)
	private TextView tv_chat;
	@ViewInject(R.id.feedback_props)
	private TextView tv_props;

	/*
	 * 数据
	 */
	private boolean isVis = false;
	private boolean isSce = false;
	private boolean isChat = false;
	private boolean isProps = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick methods, so it must
		// run after setContentView. Until it runs, et_comment and the label views are null.
		ViewUtils.inject(this);
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so it runs on the main looper and may touch views. Only what == 1 is handled, and a
	 * null result_common shows nothing at all.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (result_common != null) {
					// Status "1" means success. Any other status gives the failure toast and
					// leaves the screen open for another try.
					if (result_common.getStatus().equals("1")) {
						showTipDialog();
						MUtils.dismissProgressDialog();
						
					} else {
						MUtils.toast(context, "发布反馈失败");
					}
				}
				break;
			}
		};
	};

	/**
	 * Builds a full-width, content-height dialog confirming the submission. Its button closes both
	 * the dialog and the activity, while a tap outside closes only the dialog and leaves the
	 * screen open.
	 */
	private void showTipDialog() {
		final Dialog mDialog = new Dialog(context, R.style.special_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		Window win = mDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		mDialog.setContentView(R.layout.dialog_one_choice);
		TextView title = (TextView) mDialog.findViewById(R.id.tv1);
		title.setText("您已成功提交!");
		TextView finish = (TextView) mDialog
				.findViewById(R.id.dialog_one_tv_finish);
		finish.setText("完成");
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
	 * Empty text gives a toast and sends nothing. Without a network, MUtils.showDialogSetNet is
	 * called instead and no request starts.
	 */
	@OnClick(R.id.feedback_confirm)
	public void btnComfirm(View v) {
		final String comment = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			MUtils.toast(context, "请输入评论内容");
		} else if (HttpUtil.isNetworkAvailable(context)) {
			// The worker sends comment as read at the tap, so text edited after the tap is not
			// what gets sent.
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					// 返回数据
					result_common = service.getComment(userinfo.getUid(),  comment);
					// 通知主线程处理结果
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}
	/**
	 * Each tap flips isVis. Selected uses shape_label_focus with white text, and unselected goes
	 * back to shape_label_normal with label_bg text. The other three label handlers follow the
	 * same pattern with their own flag and view.
	 */
	@OnClick(R.id.feedback_visual)
	public void labelVisual(View v){
		isVis = !isVis;
		if (isVis) {
			tv_visual.setBackgroundResource(R.drawable.shape_label_focus);
			tv_visual.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_visual.setBackgroundResource(R.drawable.shape_label_normal);
			tv_visual.setTextColor(getResources().getColor(R.color.label_bg));
		}
	}
	@OnClick(R.id.feedback_scenario)
	public void labelScenario(View v){
		isSce = !isSce;
		if (isSce) {
			tv_scenario.setBackgroundResource(R.drawable.shape_label_focus);
			tv_scenario.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_scenario.setBackgroundResource(R.drawable.shape_label_normal);
			tv_scenario.setTextColor(getResources().getColor(R.color.label_bg));
		}
	}
	@OnClick(R.id.feedback_chat)
	public void labelChat(View v){
		isChat = !isChat;
		if (isChat) {
			tv_chat.setBackgroundResource(R.drawable.shape_label_focus);
			tv_chat.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_chat.setBackgroundResource(R.drawable.shape_label_normal);
			tv_chat.setTextColor(getResources().getColor(R.color.label_bg));
		}
	}
	@OnClick(R.id.feedback_props)
	public void labelProps(View v){
		isProps = !isProps;
		if (isProps) {
			tv_props.setBackgroundResource(R.drawable.shape_label_focus);
			tv_props.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_props.setBackgroundResource(R.drawable.shape_label_normal);
			tv_props.setTextColor(getResources().getColor(R.color.label_bg));
		}
	}
	/**
	 * Closes the screen without sending anything.
	 */
	@OnClick(R.id.ib_back)
	public void terminate(View v) {
		finishActivity();
	}

}
