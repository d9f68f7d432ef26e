/*
 * Lets the user send a red packet to one user whose id and name arrive as intent extras. Typing an
 * amount formats it to two decimals for display and enables the give button only when the text
 * parses as a number. The message box copies its text into title. giveMoney hands the raw amount
 * and message to RedbagTipDialog, and when its finishSendRedbag callback reports success, returns
 * id and title to the caller and closes.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.RedbagTipDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 发红包页面
 * **/
public class SendRedbagActivity extends CpyActivity {

	private String userid;// 用户id
	private String username;// 用户名
	@ViewInject(R.id.redbag_title_info_to)
	private TextView redbag_title_info_to;
	@ViewInject(R.id.tv_count_redbag)
	private TextView tv_count_redbag;// 红包金额
	@ViewInject(R.id.redbag_counts)
	private EditText redbag_counts;// 红包金额输入框
	@ViewInject(R.id.redbag_msg_tv)
	private EditText redbag_msg_tv;// 红包语
	@ViewInject(R.id.btn_redbag_give)
	private Button btn_redbag_give;// 赏
	public static final int REQUEST_RESE_REDBAG = 27;// 发红包
	public static final int REQUEST_SEND_REDBAG = 28;// 发红包成功

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sendredbag);
		// Must precede initView and initDatas, which use the injected fields.
		ViewUtils.inject(this);
		initView();
		initDatas();
		super.onCreate(savedInstanceState);
	}

	private void initDatas() {

		// Expects the caller to supply "userid" and "username" extras.
		Bundle myBundel = getIntent().getExtras();
		userid = myBundel.getString("userid");// 获取要发红包的用户ID
		username = myBundel.getString("username");// 获取要发红包的用户名
		// With an empty name the title view keeps its layout text.
		if (!TextUtils.isEmpty(username))
			redbag_title_info_to.setText(username);
	}

	private void initView() {
		// 红包金额监听
		redbag_counts.addTextChangedListener(new TextWatcher() {

			// Runs before afterTextChanged on each edit, so the display is blanked and then
			// refilled by the formatting below.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 红包金额输入改变将红包显示金额也清空
				tv_count_redbag.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 计算输入的红包金额
				amounts = redbag_counts.getText().toString();
				// The pattern always gives two decimals with half-even rounding: "5" shows as
				// ￥5.00 and "12.345" as ￥12.34.
				DecimalFormat format = new DecimalFormat("0.00");
				if (!TextUtils.isEmpty(amounts)) {
					try {
						// Input such as "." cannot be parsed by BigDecimal, so the catch shows
						// 0.00 and disables the button.
						String a = format.format(new BigDecimal(amounts));
						btn_redbag_give.setEnabled(true);
						tv_count_redbag.setText("￥"+ a);
					} catch (NumberFormatException e) {
						tv_count_redbag.setText("0.00");
						btn_redbag_give.setEnabled(false);
					}
				} else {
					tv_count_redbag.setText("0.00");
					btn_redbag_give.setEnabled(false);
				}
			}
		});
		// 监听红包消息编辑框
		redbag_msg_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				title = redbag_msg_tv.getText().toString();
			}
		});

	}

	/** 金额 **/
	private String amounts;
	/** 消息 **/
	private String title;
	@OnClick(R.id.redbag_back)
	public void back(View v) {
		finish();
	}

	/** 确认发红包 **/
	@OnClick(R.id.btn_redbag_give)
	public void giveMoney(View v) {
		// amounts holds the raw typed text, not the formatted value, and stays null until the
		// amount box is first edited, so a tap before that does nothing.
		if (!TextUtils.isEmpty(amounts)) {
		  // title is null if the message box was never edited.
		  new RedbagTipDialog(context,service,userid,amounts,title){
			@Override
			protected void finishSendRedbag(String id, String title,String isfinish) {
				System.out.println("id="+id+"title="+title);
				// Only a "true" flag with a non-empty id and title closes the screen; otherwise
				// the user stays here.
				if("true".equals(isfinish)&&!TextUtils.isEmpty(id)
						&&!TextUtils.isEmpty(title)){
					//发红包后
					Intent intent=new Intent();
					intent.putExtra("id", id);
					intent.putExtra("title", title);
					// Uses REQUEST_SEND_REDBAG (28) as the result code rather than RESULT_OK, so
					// the caller has to test for 28.
					setResult(REQUEST_SEND_REDBAG, intent);
					finish();
				}
			}
	      };

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


}
