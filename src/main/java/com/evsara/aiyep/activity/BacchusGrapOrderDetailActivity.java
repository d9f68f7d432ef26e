/*
 * Shows an order from the extras its caller passes and lets the user grab it with one button.
 * Nothing is loaded from the server; loadDatas returns an empty map. confirm queues a message
 * naming "/bacchus/odr/response" on a background HandlerThread, which posts the order id and hands
 * the reply's "msg" to uiHandler. With a message, uiHandler returns it to the caller as RESULT_OK
 * and closes the screen; with none it only dismisses the dialog. Both handlers are built in the
 * constructor, before onCreate reads the id.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BacchusGrapOrderDetailActivity extends DataDetailActivity<Map<String, Object>> {
	/**
	 * Taken from the "id" extra, 0 if absent, and sent as "odrId".
	 */
	private Long id;

	/**
	 * Started in the constructor so that submitHandler can use its looper; onDestroy quits it.
	 */
	private HandlerThread submitThread = new HandlerThread(getClass().getName());

	private Handler submitHandler;

	private Handler uiHandler;

	public BacchusGrapOrderDetailActivity() {
		super();
		submitThread.start();
		// Reads id when the message runs, so it uses the value set in onCreate.
		submitHandler = new Handler(submitThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("odrId", id.toString());
				String res = HttpUtil.postToServer(msg.obj.toString(), params,
						true, userinfo.getUid());
				Message message = uiHandler.obtainMessage();
				// A null response or reply yields a null obj, which keeps the screen open.
				Map<?, ?> reply = res == null ? null : new Gson().fromJson(res, Map.class);
				message.obj = reply == null ? null : reply.get("msg");
				uiHandler.sendMessage(message);
			}
		};

		// Bound to the thread that builds the activity, so results are handled there.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null) {
					MUtils.dismissProgressDialogCancelable();
					return;
				}
				Intent data = new Intent();
				data.putExtra("msg", msg.obj.toString());
				setResult(Activity.RESULT_OK, data);
				MUtils.dismissProgressDialogCancelable();
				finishActivity();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bacchus_order);
		super.onCreate(savedInstanceState);
		setViewText(R.id.bacchus_order_info_title, "订单详情");
		Intent intent = getIntent();
		id = intent.getLongExtra("id", 0);
		String avatar = intent.getStringExtra("avatar");
		displayImage(R.id.bacchus_order_info_photo_img, avatar);
		String nickName = intent.getStringExtra("nickName");
		String barName = intent.getStringExtra("barName");
		setViewText(R.id.bacchus_order_info_bar_text, barName);
		View imageView = findViewById(R.id.bacchus_order_info_bar_arrow);
		imageView.setVisibility(View.GONE);
		setViewText(R.id.bacchus_order_info_nickname_tv, nickName);
		String address = intent.getStringExtra("address");
		Long time = intent.getLongExtra("time", 0L);
		// The "time" extra is shown as a bare number, 0 if absent.
		setViewText(R.id.bacchus_order_info_time_text, String.valueOf(time));
		imageView = findViewById(R.id.bacchus_order_info_time_arrow);
		Long start = intent.getLongExtra("start", 0L);
		// "start" is milliseconds since the epoch, formatted with DataUtils.DATE_FORMAT_SHOW.
		setViewText(R.id.bacchus_order_info_start_text, DataUtils.DATE_FORMAT_SHOW.format(new Date(start)));
		imageView = findViewById(R.id.bacchus_order_info_start_arrow);
		imageView.setVisibility(View.GONE);
		imageView = findViewById(R.id.bacchus_order_info_time_arrow);
		imageView.setVisibility(View.GONE);
		Long status = intent.getLongExtra("status", 0L);
		Long price = intent.getLongExtra("price", 0L);
		// Shows time times unit price, for example 3 and 200 give "3*200￥", and the total line
		// below shows "600￥".
		setViewText(R.id.bacchus_order_info_price_text, time + "*" + price + "￥");
		imageView = findViewById(R.id.bacchus_order_info_price_arrow);
		imageView.setVisibility(View.GONE);
		setViewText(R.id.bacchus_order_info_pricecnt_text, String.valueOf(String.valueOf(time * price)) + "￥");
		imageView = findViewById(R.id.bacchus_order_info_pricecnt_arrow);
		imageView.setVisibility(View.GONE);
		View v = findViewById(R.id.bacchus_order_info_ask_it_btn);
		v.setVisibility(View.VISIBLE);
		setViewText(R.id.bacchus_order_info_ask_it_btn, "我抢");

	}

	/**
	 * Returns an empty map, so initViews has nothing to show.
	 */
	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		return new HashMap<String, Object>();
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initViews(Map<String, Object> datas) {

	}

	@OnClick(R.id.action_bar_back_img)
	public void back(View v) {
		finishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		submitThread.quit();
	}

	@OnClick(R.id.bacchus_order_info_ask_it_btn)
	public void confirm(View v) {
		// The path travels in msg.obj and is used by submitHandler as the post URL.
		Message msg = submitHandler.obtainMessage();
		msg.obj = "/bacchus/odr/response";
		MUtils.showLoadDialogCancelable(this, R.string.load);
		submitHandler.sendMessage(msg);
	}
}
