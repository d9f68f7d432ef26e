/*
 * Comment screen with only a text field. Confirm validates the text, shows a loading dialog and
 * runs service.getComment on a worker through HttpUtil.execute. The worker leaves its reply in
 * result_common and posts message 1 to mHandler, which dismisses the dialog and shows either the
 * success dialog or a failure toast.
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
 * 反馈页面（评论）
 */
public class CommentActivity2 extends CpyActivity {
	
	/*
	 * 初始化UI
	 */
	@ViewInject(R.id.feedback_content)
	private EditText et_comment;
	/**
	 * Set on the worker thread and read by mHandler on the main thread after message 1. When the
	 * call returned null, the handler only dismisses the loading dialog and shows nothing else.
	 */
	protected FriendBean result_common;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback2);
		ViewUtils.inject(this);
	}

	/**
	 * The no-argument Handler binds to the main looper, because fields are initialised on the main
	 * thread when the activity is created.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (result_common != null) {
					// Only status "1" counts as success. The loading dialog shown in btnComfirm is
					// dismissed on every branch.
					if (result_common.getStatus().equals("1")) {
						showTipDialog();
						MUtils.dismissProgressDialog();
						
					} else {
						MUtils.dismissProgressDialog();
						MUtils.toast(context, "发布反馈失败");
					}
				} else {
					MUtils.dismissProgressDialog();
				}
				break;
			}
		};
	};

	/**
	 * Success dialog. Its button closes both the dialog and the activity, while a tap outside
	 * closes only the dialog.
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
	@OnClick(R.id.feedback_confirm)
	public void btnComfirm(View v) {
		final String comment = et_comment.getText().toString();
		// Empty text stops here with a toast, before any loading dialog appears.
		if (TextUtils.isEmpty(comment)) {
			MUtils.toast(context, "请输入评论内容");
		} else if (HttpUtil.isNetworkAvailable(context)) {
			// Loading dialog goes up before the request starts. The handler dismisses it once
			// the result arrives.
			MUtils.showLoadDialog(context, R.string.load);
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
	@OnClick(R.id.ib_back)
	public void terminate(View v) {
		finishActivity();
	}

}
