/*
 * Common base for the app's screens: onCreate fills the shared fields and adds the screen to
 * MainApplication's list, and finish removes it. Screen changes go through turntoActivity and
 * finishActivity, so each one uses the same slide animations. A single static Toast is shared by
 * all screens, so a new toast cancels the previous one. Helpers set text or images on views by id,
 * and showDialog builds a bottom panel whose buttons call back into a DialogEvent.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	protected Context context;
	protected Service service;
	protected DbUtils dbutils;
	protected DisplayImageOptions mOptions, mRoundOptions;
	protected UserInfoUtil userinfo;
	protected ImageLoader mLoader;

	/**
	 * Static, so it spans all screens; each showShortToast cancels it before making a new one.
	 */
	private static Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every field below is set here, so subclasses can use them only after calling
		// super.onCreate.
		context = this;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		userinfo = UserInfoUtil.getInstance(context);
		service = new Service(this);
		mRoundOptions = ImageLoderUtil.getHeadRoundedImageOptions();
		dbutils = MainApplication.getInstance().getDbUtils();

		// Pairs with removeAty in finish.
		MainApplication.getInstance().pushAty(this);
	}

	public void turntoActivity(Intent intent) {
		startActivity(intent);
		// overridePendingTransition has to follow startActivity for the animation to apply to this
		// change.
		overridePendingTransition(R.anim.in_from_right, R.anim.motionless);
	}

	/**
	 * Applies the enter animation only; call it straight after a startActivity made elsewhere.
	 */
	public void turntoActivity() {
		overridePendingTransition(R.anim.in_from_right, R.anim.motionless);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated back events from a held key are ignored, so only the first press closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishActivity();
		}
		// Returns false for every key, so the event is reported as not consumed.
		return false;
	}

	public void finishActivity() {
		finish();
		// Set after finish so the exit slide applies to this close.
		overridePendingTransition(0, R.anim.out_from_right);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs for every finish, including those not made through finishActivity.
		MainApplication.getInstance().removeAty(this);
	}

	protected void showShortToast(int resId) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT);
		mToast.show();
	}

	protected void showShortToast(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showShortToast(Context context, String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		// Uses the application context, so the toast does not keep a reference to the calling
		// screen.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		mToast.show();
	}

	public void displayImage(View root, int id, String url) {
		// A missing view, or one of another type, is skipped without error, since null fails
		// instanceof.
		View v = root.findViewById(id);
		if (v instanceof ImageView) {
			mLoader.displayImage(url, (ImageView) v, mOptions);
		}
	}

	public void displayImage(int id, String url) {
		View v = findViewById(id);
		if (v instanceof ImageView) {
			mLoader.displayImage(url, (ImageView) v, mOptions);
		}
	}

	public void setViewText(View root, int id, CharSequence text) {
		View v = root.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	public void setViewText(int id, CharSequence text) {
		View v = findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	public void showDialog(String title, String content, final DialogEvent event) {
		View dialogpanel = LayoutInflater.from(context).inflate(R.layout.dialogpanel, null);
		final Dialog mBirthDialog = new Dialog(this,R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true);
		Window win = mBirthDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, at the bottom of the screen, lifted by 5 pixels.
		params.y = 5;
		params.gravity = Gravity.BOTTOM;
		win.setAttributes(params);
		mBirthDialog.setContentView(dialogpanel);
		setViewText(dialogpanel, R.id.dialog_panel_confirm,event.confirmName());
		setViewText(dialogpanel, R.id.dialog_panel_cancel, event.cancelName());
		// The body is parsed as HTML, so tags in content are rendered.
		setViewText(dialogpanel, R.id.dialog_body, Html.fromHtml(content));
		// A tap on the blank part of the panel counts as a cancel.
		mBirthDialog.findViewById(R.id.dialog_panel_blank_lin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						event.doCancel(v);
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.findViewById(R.id.dialog_panel_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog stays open when doConfirm returns false, which lets the
						// callback reject the input.
						if (event.doConfirm(v))
							mBirthDialog.dismiss();
					}
				});
		mBirthDialog.findViewById(R.id.dialog_panel_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						event.doCancel(v);
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.show();
	}

	protected static interface DialogEvent {
		public String confirmName();

		public boolean doConfirm(View v);

		public String cancelName();

		public void doCancel(View v);
	}

	/**
	 * Supplies both button labels, which the two-argument constructor can replace; subclasses
	 * still implement doConfirm and doCancel.
	 */
	public abstract static class DialogEventAdapter implements DialogEvent {
		private String confirmName = "\u786e\u5b9a", cancelName = "\u53d6\u6d88";

		public DialogEventAdapter() {
		}

		public DialogEventAdapter(String confirmName, String cancelName) {
			this.confirmName = confirmName;
			this.cancelName = cancelName;
		}

		public String confirmName() {
			return confirmName;
		}

		public String cancelName() {
			return cancelName;
		}
	}
}
