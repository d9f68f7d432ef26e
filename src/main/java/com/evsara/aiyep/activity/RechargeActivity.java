package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.WeixinPay;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Recharge of the wallet: pick an amount (or type one), confirm, and the server makes the
 * recharge order (/mybag/recharge), which is then paid through WeChat. The recharge terms open
 * in RechargementActivity.
 */
public class RechargeActivity extends CpyActivity {
	/** The WeChat app id the app registers (as AppRegister does). */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	@ViewInject(R.id.paying_recharge_amounts)
	private EditText mAmount;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MUtils.dismissProgressDialog();
			WeixinPay result = (WeixinPay) msg.obj;
			if (result == null || !"1".equals(result.getStatus())) {
				MUtils.toast(context, result != null && !TextUtils.isEmpty(result.getReturnMsg())
						? result.getReturnMsg() : "充值下单失败，请稍后再试");
			} else if (!WXAPIFactory.createWXAPI(context, null).registerApp(WX_APP_ID)) {
				// The order stays unpaid: the balance changes only after a payment.
				MUtils.toast(context, "未检测到微信客户端，充值未完成");
			} else {
				MUtils.toast(context, "正在跳转微信支付");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharage);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.pay_recharge_price_item_btn_200, R.id.pay_recharge_price_item_btn_500,
			R.id.pay_recharge_price_item_btn_800, R.id.pay_recharge_price_item_btn_1000,
			R.id.pay_recharge_price_item_btn_2000, R.id.pay_recharge_price_item_btn_3000 })
	public void choosePrice(View v) {
		// Each price button carries its amount as its tag.
		mAmount.setText((String) v.getTag());
		mAmount.setSelection(mAmount.getText().length());
	}

	@OnClick(R.id.pay_recharge_confirm)
	public void confirm(View v) {
		final String price = mAmount.getText().toString().trim();
		int amount;
		try {
			amount = Integer.parseInt(price);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			MUtils.toast(context, "请输入充值金额");
			return;
		}
		if (!HttpUtil.isNetworkAvailable(context)) {
			MUtils.showDialogSetNet(context);
			return;
		}
		MUtils.showLoadDialog(context, R.string.load);
		HttpUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = service.weixin_recharge(price, userinfo.getUid());
				mHandler.sendMessage(msg);
			}
		});
	}

	@OnClick(R.id.recharge_agreement)
	public void showAgreement(View v) {
		turntoActivity(new Intent(context, RechargementActivity.class));
	}

	@OnClick(R.id.recharge_back_btn)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
}
