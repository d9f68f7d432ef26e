/*
 * Shows an app-update prompt that spans the screen width minus 80 pixels of padding on each side.
 * The constructor inflates the layout, fills in the update text, wires both buttons to onClick and
 * shows the dialog at once, so callers need not call show(). Confirm opens the download page with
 * an ACTION_VIEW intent, and either button then dismisses the dialog.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;

abstract public class VersionTipDialog extends Dialog implements
		View.OnClickListener {

	
	private String updateInfo;
	
	private Button dialog_update_cancel;	
	private Button dialog_update_comfirm;
	private TextView dialog_update_other_msg;
	
	private static final int PADI = 80;
	private Context mcontext;
	private static final String tga_pn = "RedbagTipDialog_wh";
	public VersionTipDialog(Context context,String updateInfo) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_update_tips);
		setCancelable(true);
		mcontext = context;
		this.updateInfo = updateInfo;
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		this.show();

		// The window is sized after show(), and the change takes effect through setAttributes.
		Window win = this.getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

	}

	private void initEventsAndViews() {
		dialog_update_cancel = (Button) findViewById(R.id.dialog_update_cancel);
		dialog_update_comfirm = (Button) findViewById(R.id.dialog_update_comfirm);
		dialog_update_other_msg = (TextView) findViewById(R.id.dialog_update_other_msg);
		
		// A null or empty updateInfo keeps whatever text the layout already holds.
		if(!TextUtils.isEmpty(updateInfo)){
			dialog_update_other_msg.setText(updateInfo);
		}
		dialog_update_cancel.setOnClickListener(this);
		dialog_update_comfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_update_cancel) {
			
		} else if (v == dialog_update_comfirm) {
			String url = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mcontext.startActivity(intent);
			
		}
		// Runs for both buttons, after any page launch.
		dismiss();
	}

	
}
