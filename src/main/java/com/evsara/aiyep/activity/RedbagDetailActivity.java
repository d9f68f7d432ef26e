/*
 * Shows the details of one red packet: onCreate reads the packet id and the header's avatar and
 * name from the intent extras, then queries the service for the current user on a background
 * thread. The result reaches mHandler1 as message 1 and is rendered on the main thread as the
 * header, title, amount, claimed state, and creation and claim times. The back view only finishes
 * the activity.
 */
package com.evsara.aiyep.activity;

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
import com.evsara.aiyep.utils.TimeUtil;
import com.evsara.aiyep.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RedbagDetailActivity extends CpyActivity {
	@ViewInject(R.id.redbag2_img_head)
	private CircleImageView redbag2_img_head;
	@ViewInject(R.id.redbag2_nickname)
	private TextView redbag2_nickname;
	@ViewInject(R.id.redbag2_message)
	private TextView redbag2_message;
	@ViewInject(R.id.redbag_counts2)
	private TextView redbag_counts2;
	@ViewInject(R.id.redbag_status)
	private TextView redbag_status;
	@ViewInject(R.id.redbag2_dates)
	private TextView redbag2_dates;
	@ViewInject(R.id.redbag_message_date)
	private TextView redbag_message_date;
	@ViewInject(R.id.redbag2_counts3)
	private TextView redbag2_counts3;
	@ViewInject(R.id.redbag2_status_tv)
	private TextView redbag2_status_tv;
	private String id, head, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_detail);
		ViewUtils.inject(this);
		initData();
		getRedbagInfo();
	}

	private void initData() {

		Bundle myBundel = getIntent().getExtras();
		// The keys are "head2" and "name2", not the "head"/"name" keys that ReceiveRedbagActivity
		// reads, so callers must fill these exact keys. A missing extras bundle throws here.
		id = myBundel.getString("id");
		head = myBundel.getString("head2");
		name = myBundel.getString("name2");
		System.out.println("head+=" + head);
		System.out.println("name+=" + name);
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
	 * This handler is bound to the main thread because it is built while the activity is
	 * constructed, which is what allows the view updates below.
	 */
	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				RedBagBean bean = (RedBagBean) msg.obj;
				// A null bean gets the failure toast, while a status other than "1" shows nothing.
				if (bean == null) {
					MUtils.toast(context, "红包信息查看失败，请稍后再试");
				} else {
					if ("1".equals(bean.getStatus())) {
						// 接收者
						if (bean.getDatas() != null) {
							// The header always uses the intent extras rather than the bean.
							displayImage(R.id.redbag2_img_head, head);

							redbag2_nickname.setText(name);
							// 红包标题
							if (!TextUtils.isEmpty(bean.getDatas().getTitle()))
								redbag2_message.setText(bean.getDatas()
										.getTitle());

							// 红包价格
							if (!TextUtils.isEmpty(bean.getDatas().getPrice())) {
								// The price appears twice: raw here, and with 元 appended below,
								// for example "5" and "5元".
								redbag_counts2.setText(bean.getDatas()
										.getPrice());
								redbag2_counts3.setText(bean.getDatas()
										.getPrice() + "元");
							}

							if (!TextUtils.isEmpty(bean.getDatas()
									.getReceived())) {

								// Only the literal string "false" sets the unclaimed text. Any
								// other value leaves redbag_status as the layout set it.
								if (bean.getDatas().getReceived()
										.equals("false")) {
									redbag_status.setText("红包还未被领取");
								}

								// 发布时间
								if (!TextUtils.isEmpty(bean.getDatas()
										.getCreateTime())) {
									// Both timestamps sit inside the received check, so they are
									// skipped when received is empty. Each must be a decimal long,
									// or parseLong throws NumberFormatException.
									long time = Long.parseLong(bean.getDatas()
											.getCreateTime());
									redbag_message_date.setText(TimeUtil
											.getTime2(time));
								}
								// 领取时间
								if (!TextUtils.isEmpty(bean.getDatas()
										.getReceiveTime())) {
									long times = Long.parseLong(bean.getDatas()
											.getReceiveTime());
									redbag2_dates.setText(TimeUtil
											.getChatTime(times));
								}
							}
						}

						// This toast is shown for every status "1" reply, even when getDatas() is
						// null and no view was filled.
						MUtils.toast(context, "红包信息查看成功");
					}
				}
				break;

			default:
				break;
			}

		}
	};

	@OnClick(2131559119)
	public void back(View v) {

		finishActivity();
	}

}
