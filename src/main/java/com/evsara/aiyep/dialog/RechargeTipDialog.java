/*
 * Recharge prompt that shows itself from its constructor. The recharge button opens
 * RechargeActivity, and either button closes the dialog.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.RechargeActivity;
import com.evsara.aiyep.utils.L;

/**
 * 充值提示信息
 */
public abstract class RechargeTipDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static final String tga_pn = "RechargeTipDialog_wh";
	private static final int PADI = 80;

	private Button btnRecharge;
	private Button btnCancel;
	private Context mcontext;

	/**
	 * Abstract with no abstract members, so callers create an empty anonymous subclass. The window
	 * width is adjusted only after show(), leaving 80 px of padding on each side.
	 */
	public RechargeTipDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_recharge_tip);
		setCancelable(true);
		mcontext = context;
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		show();
		Window win = this.getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	private void initEventsAndViews() {
		btnRecharge = (Button) findViewById(R.id.btnRecharge);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == btnRecharge) {
			L.e(tga_pn, "余额不足，跳到充值界面");
			Intent inte = new Intent();
			inte.setClass(mcontext, RechargeActivity.class);
			mcontext.startActivity(inte);
		}
		// Reached for both buttons, so cancel simply closes, while recharge closes after starting
		// the activity.
		dismiss();
	}
}
