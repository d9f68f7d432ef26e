package com.evsara.aiyep.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Toasts and the shared loading dialogs. One Toast is reused, so a new message replaces the one
 * on screen. A toast asked for off the main thread is posted to it.
 */
public class MUtils {

	private static Toast toast;
	private static ProgressDialog progressDialog;
	private static ProgressDialog cancelableDialog;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void toast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(context, msg);
				}
			});
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Shows a non-cancelable loading dialog with the given text; a dialog already shown is closed
	 * first. Nothing is shown for a context that is not a live activity.
	 */
	public static void showLoadDialog(Context context, int resId) {
		dismissProgressDialog();
		progressDialog = createDialog(context, resId, false);
	}

	/**
	 * Same, but the dialog closes on back or an outside touch.
	 */
	public static void showLoadDialogCancelable(Context context, int resId) {
		dismissProgressDialogCancelable();
		cancelableDialog = createDialog(context, resId, true);
	}

	public static void dismissProgressDialog() {
		progressDialog = dismiss(progressDialog);
	}

	public static void dismissProgressDialogCancelable() {
		cancelableDialog = dismiss(cancelableDialog);
	}

	/**
	 * Tells that no network is available and offers the system network settings.
	 */
	public static void showDialogSetNet(final Context context) {
		if (!isLive(context)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private static ProgressDialog createDialog(Context context, int resId, boolean cancelable) {
		if (!isLive(context)) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(resId));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	private static ProgressDialog dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window of a finished activity is already gone
				e.printStackTrace();
			}
		}
		return null;
	}

	private static boolean isLive(Context context) {
		return context instanceof Activity && !((Activity) context).isFinishing();
	}
}
