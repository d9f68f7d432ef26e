/*
 * Receives push-service callbacks and turns them into server calls or screen launches. On bind,
 * the registration ids are put in a map and posted to a background HandlerThread. That thread
 * posts them to the server's bind endpoint and passes the reply to uiHandler; unbind follows the
 * same path, and its reply makes uiHandler log the user out. On a notification click, the JSON
 * custom content is parsed, and its "module" number picks an adapter from the modules table, which
 * opens the matching activity. The HandlerThread is static and shared by every receiver instance,
 * while each instance builds its own handlers and module table when it is constructed.
 */
package com.evsara.aiyep;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evsara.aiyep.activity.BacchusGrapOrdersActivity;
import com.evsara.aiyep.activity.BacchusOrderDetailActivity;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.activity.HuodongActivity;
import com.evsara.aiyep.activity.MessageForPraiseActivity;
import com.evsara.aiyep.activity.VisitMessagerActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiyepPushMessageReceiver extends PushMessageReceiver {

	public static final int BIND = 0;
	public static final int UNBIND = 1;
	/**
	 * The key is the "module" number from the notification's custom content; keys 0 to 7 are
	 * filled in below, and any other number finds no adapter, so that click does nothing.
	 */
	private Map<Integer, PushModuleAdapter> modules = new HashMap<Integer, PushModuleAdapter>();
	private String TAG;
	private Handler uiHandler;
	{
		// Modules 0 and 1 share the same action: bring up MainActivity.
		modules.put(0, new StartMainActivityAdapter());
		modules.put(1, new StartMainActivityAdapter());
		modules.put(2, new PushModuleAdapter() {

			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				Intent intent = new Intent();
				intent.setClass(context, MessageForPraiseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		});
		modules.put(3, new PushModuleAdapter() {

			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				Intent intent = new Intent();
				intent.setClass(context, VisitMessagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The visit screen receives the current user's uid under "id".
				intent.putExtra("id", UserInfoUtil.getInstance(context).getUid());
				context.getApplicationContext().startActivity(intent);
			}
		});
		modules.put(4, new PushModuleAdapter() {
			
			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				// With no orderId the order-grabbing list opens; otherwise the detail screen
				// opens. Gson parses JSON numbers into a raw Map as Double, so an orderId of 12345
				// arrives as 12345.0 and longValue() gives 12345.
				if (ext.get("orderId") == null) {
					Intent intent = new Intent();
					intent.setClass(context, BacchusGrapOrdersActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(context, BacchusOrderDetailActivity.class);
					intent.putExtra("id", ((Number)ext.get("orderId")).longValue());
					intent.putExtra("uid", UserInfoUtil.getInstance(MainActivity.getInstance()).getUid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				}
			}
		});
		modules.put(5, new PushModuleAdapter() {
			
			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				Intent intent = new Intent();
				intent.setClass(context, HuodongActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		});
		modules.put(6, new PushModuleAdapter() {
			
			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				// The chat target id is the sender number with a prefix, so sender 42 becomes
				// "imuser_42"; if "sender" is absent, longValue() throws NullPointerException.
				intent.putExtra("userId", "imuser_"+((Number)ext.get("sender")).longValue());
				intent.putExtra("chatType", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		});
		// Module 7 performs exactly the same action as module 6.
		modules.put(7, new PushModuleAdapter() {
			
			@Override
			public void doclick(Context context, Map<String, Object> ext) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				intent.putExtra("userId", "imuser_"+((Number)ext.get("sender")).longValue());
				intent.putExtra("chatType", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		});
	}
	/**
	 * This is static, so one thread serves every receiver instance; the check below starts a new
	 * one if it was never created or has stopped.
	 */
	private static HandlerThread bindThread;
	private Handler bindHandler;
	{
		TAG = getClass().getSimpleName();
		// The no-argument Handler constructor binds to the looper of the thread that constructs
		// the receiver, so replies are handled there rather than on bindThread.
		uiHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(MainActivity.getInstance(), msg.obj.toString(), Toast.LENGTH_LONG);
				MainApplication mainApp = MainApplication.getInstance();
				// Only replies tagged UNBIND trigger a logout; bind replies keep the default what
				// of 0, which equals BIND, and are ignored. Any exception from logout is
				// swallowed.
				if (UNBIND == msg.what) {
					try {
						UserInfoUtil.getInstance(mainApp).logout();
					} catch (Exception e) {
					}
				} 
			}
			
		};
		if (bindThread == null || !bindThread.isAlive()) {
			bindThread = new HandlerThread(getClass().getSimpleName());
			bindThread.start();
		}
		// Because this handler runs on bindThread's looper, the blocking postToServer calls stay
		// off the callback thread.
		bindHandler = new Handler(bindThread.getLooper()){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BIND:
					try {
						// msg.obj is the parameter map built in onBind.
						Map<String, String> params = (Map<String, String>) msg.obj;
						String res = HttpUtil.postToServer("/push/user/bind", params, true, UserInfoUtil.getInstance(MainActivity.getInstance()).getUid());
						Message uimsg = uiHandler.obtainMessage();
						uimsg.obj = res;
						uimsg.sendToTarget();
					} catch (Exception e) {
						// On failure only the stack trace is logged; uiHandler receives nothing,
						// so no logout follows.
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						Log.e(TAG, sw.toString());
					}
					break;
				case UNBIND:
					try {
						// Unbind sends an empty parameter map; the user is identified only by the
						// uid argument.
						String res = HttpUtil.postToServer("/push/user/unbind", new HashMap<String, String>(), true, UserInfoUtil.getInstance(MainActivity.getInstance()).getUid());
						Message uimsg = uiHandler.obtainMessage();
						uimsg.obj = res;
						// Tagging the reply UNBIND is what makes uiHandler log out.
						uimsg.what = UNBIND;
						uimsg.sendToTarget();
 					} catch (Exception e) {
 						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						Log.e(TAG, sw.toString());
					}
					break;
				}
			}
			
		};
	}
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {

		Log.e(TAG, errorCode+"");
		Log.e(TAG, appid);
		Log.e(TAG, userId);
		Log.e(TAG, channelId);
		Log.e(TAG, requestId);
		Log.e(TAG, UserInfoUtil.getInstance(context).getUid());
		// errorCode is logged but never checked, so the bind request is sent even when binding
		// reported an error.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", appid);
		params.put("userId", userId);
		params.put("channelId", channelId);
		params.put("requestId", requestId);
		// Handing the map to bindHandler moves the network call off the callback.
		Message msg = bindHandler.obtainMessage();
		msg.what = BIND;
		msg.obj = params;
		msg.sendToTarget();
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {

	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {

	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		// The raw Map stores numbers as Double, so {"module":4} gives 4.0, which intValue() turns
		// into key 4; content without "module" throws NullPointerException at the lookup.
		Map<String, Object> module = new Gson().fromJson(customContentString, Map.class);
		Log.e(TAG, customContentString);
		PushModuleAdapter adapter = modules.get(((Number)module.get("module")).intValue());
		Log.e(TAG, String.valueOf(adapter));
		if (adapter!=null) {
			adapter.doclick(context, module);
		}
		
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		//启动异步线程去去掉绑定
		bindHandler.sendEmptyMessage(UNBIND);
		
	}
	/**
	 * This is an inner class, so each instance belongs to a receiver instance; modules 0 and 1
	 * each get their own.
	 */
	public class StartMainActivityAdapter implements PushModuleAdapter{

		@Override
		public void doclick(Context context, Map<String, Object> ext) {
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		}
		
	}

}
