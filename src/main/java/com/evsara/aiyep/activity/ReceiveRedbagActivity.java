/*
 * Shows one received red packet: the launching intent supplies the packet id, plus an avatar and
 * name for the header, and onCreate fetches the packet for the current user on a background
 * thread. The worker hands the result to mHandler1 as message 1, and the handler fills the header,
 * title and amount on the main thread. Pressing back returns REQUEST_RESE_REDBAG to the caller and
 * closes the screen.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.RedBagBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ReceiveRedbagActivity extends CpyActivity {
	@ViewInject(R.id.redbag_img_head)
	private CircleImageView redbag_img_head;
	@ViewInject(R.id.redbag_nicknames_receive)
	private TextView redbag_nicknames_receive;
	@ViewInject(R.id.receive_redbags_info)
	private TextView receive_redbags_info;
	@ViewInject(R.id.redbag_counts_receive)
	private TextView redbag_counts_receive;
	private String head, id, name, received;
	/**
	 * This is sent back as the result code, not a request code, so the caller's onActivityResult
	 * sees 27 as resultCode.
	 */
	public static final int REQUEST_RESE_REDBAG = 27;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiveredbag);
		ViewUtils.inject(this);
		// initData must run first, because the request below reads id and id is only set there.
		initData();

		getRedbagInfo();

	}

	/**
	 * The launching intent must carry extras, because the next line throws if getExtras() returns
	 * null. head and name are used only when the packet's receiver is someone other than the
	 * logged-in user.
	 */
	private void initData() {

		Bundle myBundel = getIntent().getExtras();
		id = myBundel.getString("id");
		System.out.println("id+=" + id);
		head = myBundel.getString("head");
		name = myBundel.getString("name");

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(2131559086)
	public void backto(View v) {

		int i = Integer.parseInt(id) + 1;
		id = String.valueOf(id);
		Intent intent = new Intent();

		setResult(REQUEST_RESE_REDBAG, intent);

		finish();

	}

	private void getRedbagInfo() {
		if (HttpUtil.isNetworkAvailable(context)) {
			// 加载进度条
			MUtils.showLoadDialogCancelable(context, R.string.load);

			// 异步请求
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					RedBagBean beans = service.getRedbagInfo(
							userinfo.getUid(), id);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = beans;
					mHandler1.sendMessage(msg);

					MUtils.dismissProgressDialogCancelable();

				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}

	/**
	 * This handler is built without a Looper while the activity is constructed, so it is bound to
	 * the main thread and may update views.
	 */
	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				RedBagBean bean = (RedBagBean) msg.obj;
				if (bean != null) {
					// Only status "1" counts as success. A null bean shows nothing at all, and any
					// other status shows a failure toast.
					if ("1".equals(bean.getStatus())) {
						if (bean.getDatas() != null) {
							// 接收
							if (!TextUtils.isEmpty(bean.getDatas()
									.getReceived()))
								received = bean.getDatas()
										.getReceived();

							// 接收者
							if (!TextUtils.isEmpty(bean.getDatas().getReceiver())) {
								// If the receiver uid equals the logged-in uid (for example both
								// "42"), the header shows the user's own nickname followed by 的红包
								// and the user's own avatar. Otherwise it uses the head and name
								// passed in.
								if (bean.getDatas().getReceiver()
										.equals(userinfo.getUid())) {
									redbag_nicknames_receive.setText(userinfo
											.getNickName()
											+ "的红包");
									displayImage(R.id.redbag_img_head,
											userinfo.getAvatar());
								} else {
									displayImage(R.id.redbag_img_head, head);

									redbag_nicknames_receive.setText(name
											+ "的红包");

								}
							}
							// 红包标题
							if (!TextUtils.isEmpty(bean.getDatas().getTitle()))
								receive_redbags_info.setText(bean.getDatas()
										.getTitle());
							// 价格

							if (!TextUtils.isEmpty(bean.getDatas().getPrice()))
								redbag_counts_receive.setText(bean.getDatas()
										.getPrice()
										+ "元");
						}

					} else {
						MUtils.toast(context, "红包信息查看失败，请稍后再试");
					}
				}

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
