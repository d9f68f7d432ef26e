/*
 * Shows one order's details from the server and lets the current user act on it. loadDatas fetches
 * the order map and initViews renders it, choosing the action buttons from the order status, the
 * order type and whether the current user is a bacchus. Click handlers and dialog callbacks send
 * an endpoint path to submitHandler, whose background thread posts the order id there. The reply's
 * msg goes to uiHandler, which returns it as the activity result and closes the screen. The order
 * map kept in data drives the status checks in the click handlers.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BacchusOrderDetailActivity extends DataDetailActivity<Map<String, Object>> {
	/**
	 * Started in the constructor and quit in onDestroy; its looper runs every submit request, so
	 * those network calls stay off the UI thread.
	 */
	private HandlerThread submitThread = new HandlerThread(getClass().getName());
	private Handler submitHandler;
	private Handler uiHandler;
	private Long Uid;
	private String uid;
	private Boolean bacchus;
	private TitleDialogFragment titleDialogFragment;
	private Long id;
	private Map<String,Object> data;
	

	public BacchusOrderDetailActivity() {
		submitThread.start();
		// Each message's obj is an endpoint path, and every request posts the same odrId taken
		// from the id field, so a message must not be handled before onCreate has set id.
		submitHandler = new Handler(submitThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("odrId", id.toString());
				String res = HttpUtil.postToServer(msg.obj.toString(), params,
						true, userinfo.getUid());

				Message message = uiHandler.obtainMessage();
				// Only the msg entry of the JSON reply is kept; it becomes the result extra in
				// uiHandler.
				message.obj = new Gson().fromJson(res, Map.class).get("msg");
				System.out.println(message.obj+"OOo");
				MUtils.toast(context, message.obj+"");
				uiHandler.sendMessage(message);
			}
		};
		// Created without a looper argument, so it is bound to the thread that builds the
		// activity, normally the main thread, where the view and result work below may run.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The server message is returned under "msg" with RESULT_OK, so the calling screen
				// can show what happened; the progress dialog is then dismissed and the screen
				// closed.
				Intent data = new Intent();
				data.putExtra("msg", msg.obj.toString());
				setResult(RESULT_OK, data);
				MUtils.dismissProgressDialogCancelable();
				finishActivity();
			}
		};

	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_bacchus_order);
		super.onCreate(savedInstanceState);
		setViewText(R.id.bacchus_order_info_title, "订单详情");
		// Falls back to 0 when the extra is missing; this id is sent by both loadDatas and the
		// submit requests.
		id = getIntent().getLongExtra("id", 0L);
		Uid = getIntent().getLongExtra("uid", 0L);
		// The Long is turned into a String through a double and an int, e.g. 12345L becomes
		// 12345.0, then 12345, then "12345".
		Double doubles = Double.valueOf(Uid);
		int Uids = doubles.intValue();
		uid = String.valueOf(Uids);
		// Defaults to true; detail uses it to pick which profile screen to open.
		bacchus = getIntent().getBooleanExtra("bacchus", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the thread with the activity; messages still queued are
		// dropped.
		submitThread.quit();
	}

	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		// Posts the order id to the detail endpoint and returns only the reply's data object, the
		// map initViews receives.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		String res = HttpUtil.postToServer("/bacchus/order/detail", params,
				true, userinfo.getUid());
		return	(Map<String, Object>) new Gson().fromJson(res,
				Map.class).get("data");
	}
	
	

	@Override
	protected void initListener() {
		
	}
	@OnClick(R.id.bacchus_order_info_bacchus_photo_img)
	public void detail(View v){
		// Both screens get the same uid string under "id"; only the target class depends on the
		// bacchus extra.
		if(bacchus){
			Intent intent=new Intent(this,BacchusDetailActivity.class);
			intent.putExtra("id", uid);
			turntoActivity(intent);
		}else{
			Intent intent=new Intent(this,FriendDetailActivity2.class);
			intent.putExtra("id", uid);
			turntoActivity(intent);
		}
		
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initViews(Map<String, Object> datas) {
		// Kept so the click handlers can read status, type and start later.
		data = datas;
		String photo = DataUtils.getString(datas, "avatar");
		// Drops the last character of the avatar string before loading it.
		photo = photo.substring(0,photo.length() - 1);
		displayImage(R.id.bacchus_order_info_photo_img, photo);
		
		String nickName = DataUtils.getString(datas, "nickName");
		
		String barName= DataUtils.getString(datas, "barName");
		setViewText(R.id.bacchus_order_info_bar_text, barName);
		findViewById(R.id.bacchus_order_info_bar_arrow).setVisibility(View.GONE);
		setViewText(R.id.bacchus_order_info_nickname_tv, nickName);
		

		DataUtils.getString(datas, "barAddress");
		
		// Duration in hours, defaulting to 1; it feeds the label, the price line, the total and
		// the expiry check.
		Long time = DataUtils.getLong(datas, "time", 1L);
		setViewText(R.id.bacchus_order_info_time_text, String.valueOf(time)+"小时");
		findViewById(R.id.bacchus_order_info_time_arrow);

		
		Long start=DataUtils.getLong(datas, "start",1L);
		
		// start is read as epoch milliseconds.
		setViewText(R.id.bacchus_order_info_start_text, DataUtils.DATE_FORMAT_SHOW.format(new Date(start)));
		findViewById(R.id.bacchus_order_info_start_arrow).setVisibility(View.GONE);
		findViewById(R.id.bacchus_order_info_time_arrow).setVisibility(View.GONE);

		Long status = DataUtils.getLong(datas, "status", 0L);
		
		Long price = DataUtils.getLong(datas, "price", 0L);
		// Unit price times hours, e.g. price 100 and time 3 give "￥100元*3".
		setViewText(R.id.bacchus_order_info_price_text, "￥"+price+"元*"+time);
		findViewById(R.id.bacchus_order_info_price_arrow).setVisibility(View.GONE);
		
		
		// Total is time*price; with the numbers above it reads "￥300元".
		setViewText(R.id.bacchus_order_info_pricecnt_text, "￥"+String.valueOf(time*price)+"元");
		findViewById(R.id.bacchus_order_info_pricecnt_arrow).setVisibility(View.GONE);
		
		Date dt=new Date();
		long now_time=dt.getTime();
		
		// This chain only makes buttons visible and relabels them; it never hides one. Statuses
		// outside 0–6 show no button.
		if(status==0){
			findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
			setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "已拒绝");
		}else if(status==1){
			// A pending order counts as expired once the time since start exceeds its duration in
			// ms, e.g. time 2 gives 2*60*60*1000 = 7,200,000 ms.
			if(now_time-start>time*60*60*1000){
				findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "约会已过期");
			}else if(userinfo.isBacchus()){
				// Type 0 lets the bacchus accept or refuse; any other type is a grab, offered
				// unless graped is already true.
				Long orderType = DataUtils.getLong(datas, "type", 0L);
				if(orderType==0){
					findViewById(R.id.bacchus_order_info_ask_it_btn_refuse).setVisibility(View.VISIBLE);
					findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).setVisibility(View.VISIBLE);
				}else{
					Boolean graps=DataUtils.getBoolean(datas, "graped");
					if(graps){
						findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
						setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "您已抢单");
					}else{
						findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).setVisibility(View.VISIBLE);
						setViewText(R.id.bacchus_order_info_ask_it_btn_confirm, "立即抢单");
					}
				}
			}else{
				// A non-bacchus user on a pending order sees only the refuse button, relabelled
				// for cancelling.
				findViewById(R.id.bacchus_order_info_ask_it_btn_refuse).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_refuse, "取消订单");
			}
			}else if(status==2){
			if(userinfo.isBacchus()){
				findViewById(R.id.bacchus_order_cancels).setVisibility(View.VISIBLE);
				findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "等待陪蒲开始");
			}else{
				findViewById(R.id.bacchus_order_cancels).setVisibility(View.VISIBLE);
				findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_confirm, "开始陪蒲");
			}
		
		}else if(status==3){
			// Both roles get the same disabled label here.
			if(userinfo.isBacchus()){
				findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "陪蒲已开始");
			}else{
				findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
				setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "陪蒲已开始");
			}
		}else if(status==4){
			findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
			setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "已评价");
		}else if(status==5){
			findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
			setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "等待取消");
		}else if(status==6){
			findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setVisibility(View.VISIBLE);
			setViewText(R.id.bacchus_order_info_ask_it_btn_disabled, "等待申诉");
		}
	}

	@OnClick(R.id.bacchus_order_info_back_img)
	public void back(View v) {
		finishActivity();
	}

	/**
	 * Posts the cancel endpoint; every cancel dialog's confirm ends here.
	 */
	public void refuse() {
		Message msg = submitHandler.obtainMessage();
			msg.obj = "/bacchus/odr/cancel";
		submitHandler.sendMessage(msg);
	}

	/**
	 * Confirming posts the pay-confirm endpoint; cancelling does nothing.
	 */
	private void showTipDialog() {
		TitleDialogFragment titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_normal, "约会开始后约单金额将转入对方账户,请谨慎选择",
						"确认", "取消");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

			@Override
			public void onComfirm() {
				System.out.println();
				Message msg = submitHandler.obtainMessage();
					msg.obj = "/bacchus/odr/pay/confirm";
				submitHandler.sendMessage(msg);
			}

			@Override
			public void onCancel() {
			}
		});
		titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
	}

	@OnClick(R.id.bacchus_order_info_ask_it_btn_confirm)
	public void confirms(View v) {
		// Status comes from the map saved by initViews. Only status 1 with a bacchus user or
		// status 2 with a non-bacchus user acts; every other case does nothing.
		Long status = DataUtils.getLong(data, "status", 0L);
		if (status == 1 && userinfo.isBacchus()) {
			Long orderType = DataUtils.getLong(data, "type", 0L);
			Message msg = submitHandler.obtainMessage();
			if(orderType==0){
				msg.obj = "/bacchus/odr/confirm";
				// Disabling the buttons stops a second request while the first one runs.
				findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).setEnabled(false);
				findViewById(R.id.bacchus_order_info_ask_it_btn_refuse).setEnabled(false);
			}else{
				msg.obj = "/bacchus/odr/response";
				findViewById(R.id.bacchus_order_info_ask_it_btn_confirm).setEnabled(false);
				findViewById(R.id.bacchus_order_info_ask_it_btn_disabled).setEnabled(false);
				MUtils.toast(context, "您已经抢单,请耐心等待土豪选择");
				findViewById(R.id.bacchus_order_info_ask_it_btn_refuse).setEnabled(false);
			}
			submitHandler.sendMessage(msg);
		}else if(status == 2 && !userinfo.isBacchus()){	
			showTipDialog();
		}
	}

	@OnClick({R.id.bacchus_order_info_ask_it_btn_disabled, R.id.bacchus_order_cancels})
	private void showTipDialog2(View v) {
		Long status = DataUtils.getLong(data, "status", 0L);
		long startTime = DataUtils.getLong(data, "start", 0L);
		Date dt=new Date();
		long now_time=dt.getTime();
		if(now_time-startTime>1000*60*60){
			MUtils.toast(context, "约会开始半小时后,您不能再取消订单");
		}else if (status == 2 && !userinfo.isBacchus()) {
			// The non-bacchus dialog warns of a 30% penalty; in both branches confirm calls
			// refuse.
			TitleDialogFragment titleDialogFragment = TitleDialogFragment
					.newInstance(R.layout.dialog_normal,
							"您真的要取消订单吗?取消订单将支付30%违约金给蒲神!", "确认", "取消");
			titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComfirm() {
					refuse();
				}
			});
			titleDialogFragment.show(getFragmentManager(),
					"TitleDialogFragment");
		} else if (status == 2 && userinfo.isBacchus()) {			
			TitleDialogFragment titleDialogFragment = TitleDialogFragment
					.newInstance(R.layout.dialog_normal, "您确定要取消订单吗!", "确认", "取消");
			titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComfirm() {
					refuse();
				}
			});
			titleDialogFragment.show(getFragmentManager(),
					"TitleDialogFragment");
		}
	}

	@OnClick(R.id.bacchus_order_info_ask_it_btn_refuse)
	private void showTipDialog1(View v) {
		// Unlike the other dialogs this one is kept in the field, and it is shown whatever the
		// order status is.
		titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_normal, "您确认要取消订单?", "确认", "取消");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComfirm() {
				refuse();
			}
		});
		titleDialogFragment.show(getFragmentManager(),
				"TitleDialogFragment");
	}
}
