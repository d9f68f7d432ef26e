/*
 * Builds a blurred yes/no dialog from arguments. newInstance puts the layout id and three texts in
 * the argument Bundle, and onAttach reads them into fields. onCreateDialog then inflates the
 * layout, fills the texts, wires both buttons and sizes the window. The listener lives only in a
 * field, not in the Bundle, so a re-created fragment has none until setOnConfirmListener is called
 * again.
 */
package com.evsara.aiyep.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsara.aiyep.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

/**
 * Blurred question with an OK and a cancel button, in the style of TitleDialogFragment. The
 * layout must hold the TextViews dialog_tip_msg, dialog_tip_comfirm and dialog_tip_cancel. OK
 * closes the dialog and then tells the OnConfirmListener; cancel only closes it.
 */
public class ConfirmDialogFragment extends BlurDialogFragment {

	/**
	 * Bundle keys shared by newInstance and onAttach; both must use the same constants.
	 */
	private static final String BUNDLE_KEY_LAYOUT = "bundle_key_layout";
	private static final String BUNDLE_KEY_MSG = "bundle_key_msg";
	private static final String BUNDLE_KEY_YES = "bundle_key_yes";
	private static final String BUNDLE_KEY_NO = "bundle_key_no";

	private int mLayoutId;
	private String mMsg;
	private String mYesMsg;
	private String mNoMsg;
	private OnConfirmListener mConfirmListener;

	/**
	 * Values travel as arguments because the framework re-creates fragments through the
	 * no-argument constructor and restores only the Bundle.
	 */
	public static ConfirmDialogFragment newInstance(int layoutId, String msg, String yesMsg, String noMsg) {
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_KEY_LAYOUT, layoutId);
		args.putString(BUNDLE_KEY_MSG, msg);
		args.putString(BUNDLE_KEY_YES, yesMsg);
		args.putString(BUNDLE_KEY_NO, noMsg);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.mConfirmListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		// getArguments is null unless the fragment came from newInstance, so building it any other
		// way fails here. onAttach runs before onCreateDialog, so the fields are ready when the
		// view is built.
		mLayoutId = args.getInt(BUNDLE_KEY_LAYOUT);
		mMsg = args.getString(BUNDLE_KEY_MSG);
		mYesMsg = args.getString(BUNDLE_KEY_YES);
		mNoMsg = args.getString(BUNDLE_KEY_NO);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.special_dialog);
		// Inflated with no parent because the view becomes the window's whole content below.
		View view = getActivity().getLayoutInflater().inflate(mLayoutId, null);
		((TextView) view.findViewById(R.id.dialog_tip_msg)).setText(mMsg);
		((TextView) view.findViewById(R.id.dialog_tip_comfirm)).setText(mYesMsg);
		((TextView) view.findViewById(R.id.dialog_tip_cancel)).setText(mNoMsg);

		view.findViewById(R.id.dialog_tip_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.dialog_tip_comfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With no listener set, OK behaves like cancel.
				if (mConfirmListener != null) {
					mConfirmListener.onConfirm();
				}
			}
		});
		// Fully transparent background, so only what the layout itself draws is visible around the
		// texts.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.getWindow().setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Wraps the window to the layout's size and centres it instead of the dialog's default
		// width.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		// A touch outside closes the dialog without calling the listener, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	protected boolean isActionBarBlurred() {
		return true;
	}

	@Override
	protected float getDownScaleFactor() {
		// BlurDialogFragment shrinks the background by this factor before blurring: 5 means a
		// picture one fifth the size, cheaper to blur and softer.
		return 5.0f;
	}

	@Override
	protected int getBlurRadius() {
		// Blur radius applied to the shrunk picture.
		return 8;
	}

	/** Told when the OK button was pressed, after the dialog closed. */
	public interface OnConfirmListener {
		void onConfirm();
	}
}
