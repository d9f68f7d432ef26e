/*
 * Runs the app's instant-messaging service: it hands bound clients an IMyAidlInterface binder to
 * log in, send messages and receive location updates, and it keeps one WebSocketManager connection
 * alive for the current user. A connectivity receiver starts location updates and the socket when
 * a network appears and tears both down when it disappears. Each location fix after the first
 * re-checks the saved user and reconnects or logs in again if needed. Incoming chat and notice
 * JSON is parsed, saved through MsgDButils, rolled into per-conversation or single notice
 * summaries, and then announced by ordered broadcasts and notifications. mUserId, mUserName and
 * the socket are shared by the binder, the receivers and the location callback, which coordinate
 * by locking cBinder.
 */
package com.evsara.aiyep.talk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.ChatActivity;
import com.evsara.aiyep.activity.Exit;
import com.evsara.aiyep.activity.NoticeListActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.MessageFactory;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.model.NoticeEntity;
import com.evsara.aiyep.model.NoticeListEntity;
import com.evsara.aiyep.talk.utils.Logger;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.StrUtil;
import com.evsara.aiyep.utils.TimeUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the socket's receiver for chat, login, logout and error events and as the location
 * listener; both roles update the same user and socket fields.
 */
public class IMService extends Service implements WebSocketManager.SocketReceiver, AMapLocationListener {
	private Logger logger = Logger.getLogger(IMService.class);
	private WebSocketManager webSocketManager;
	private LocationManagerProxy mLocationManagerProxy;
	private IMapCallback iMapCallback;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Static notification slot toggled between 0 and 1 by both notification methods, so a new
	 * notification always replaces the one posted before it.
	 */
	private static int currentId = 0;
	private SocketBroadcastReceiver socketReceiver;
	/**
	 * 回调方法中的纬度
	 */
	private String mGeoLat;
	/**
	 * 回调方法中的经度
	 */
	private String mGeoLng;
	/**
	 * City from the last successful fix; setMapCallback sends nothing while it is empty.
	 */
	private String mGeoCity;
	/**
	 * An empty string means no logged-in user, and the receivers then skip login; otherwise it
	 * must parse as an int, because logins call Integer.valueOf on it.
	 */
	private String mUserId = "";
	private String mUserName = "";
	

	/**
	 * Every binder method is synchronized on this stub instance, the same monitor that the
	 * connectivity receiver and the location callback take explicitly, so socket rebuilds and
	 * logins never overlap.
	 */
	private final IMyAidlInterface.Stub cBinder = new IMyAidlInterface.Stub() {

		@Override
		public synchronized boolean logout() throws RemoteException {
			// Clearing the ids makes the network receiver skip login; the location callback
			// then logs in the saved user, if there is one.
			removewebSocket();
			mUserId = "";
			mUserName = "";
			return true;
		}

		@Override
		public synchronized void registerCallback(IMapCallback cb) throws RemoteException {
			L.e("caizh", "registerCallback");
			iMapCallback = cb;
		}

		@Override
		public synchronized void unregisterCallback(IMapCallback cb) throws RemoteException {
			L.e("caizh", "unregisterCallback");
			iMapCallback = null;
		}

		@Override
		public synchronized boolean sendMessage(String message) throws RemoteException {
			// Returns false without trying when the network is down or no socket exists yet.
			L.e("caizh", "Stub Thread " + Thread.currentThread().getId());
			if (isNetStatus && webSocketManager != null) {
				return webSocketManager.sendMessage(message);
			}
			return false;
		}

		@Override
		public synchronized boolean sendLogin(int user_id, String user_name) throws RemoteException {
			boolean isLogin = false;
			mUserId = String.valueOf(user_id);
			mUserName = user_name;
			if (isNetStatus) {
				initWebSocket();
				try {
					Thread.sleep(500l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setMapCallback();
				isLogin = webSocketManager != null && webSocketManager.sendLogin(user_id);
			}
			return isLogin;
		}

		@Override
		public synchronized boolean isLogin() throws RemoteException {
			boolean isLogin = false;
			if (webSocketManager != null) {
				isLogin = webSocketManager.isLogin();
			}
			return isLogin;
		}

	};
	
	/**
	 * Created in a field initializer, so it handles messages on the thread that builds the
	 * service. Any message rebuilds the socket and logs in mUserId again; with an empty mUserId,
	 * Integer.valueOf throws.
	 */
	Handler restErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initWebSocket();
			try {
				Thread.sleep(500l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			setMapCallback();
			webSocketManager.sendLogin(Integer.valueOf(mUserId));
		};
	};
	/**
	 * Set to false by the first successful fix, which therefore only records the position and does
	 * not check the connection.
	 */
	private boolean isFirstLocation = true;
	/**
	 * Written only by the connectivity receiver; while it is false, sendMessage and sendLogin do
	 * not touch the socket.
	 */
	private boolean isNetStatus = false;

	public IMService() {
	}

	@Override
	public void onCreate() {
		L.e("caizh", "Service Thread " + Thread.currentThread().getId());
		logger.i("IMService onCreate");
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering the receiver delivers the
		// current network state at once and starts the socket and location logic without waiting
		// for a change.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectReceiver, mFilter);
		socketReceiver = new SocketBroadcastReceiver();
		registerReceiver(socketReceiver, WebSocketManager.getWebSocketNormalIntentFilter(0,true,false));
	}
	
	@Override
	public void onDestroy() {
		L.e("caizh", "service onDestroy");
		// Stops location updates and closes the socket before unregistering both receivers
		// registered in onCreate; unregistering a receiver that was never registered would throw.
		super.onDestroy();
		removeLocationManagerProxy();
		removewebSocket();
		unregisterReceiver(connectReceiver);
		unregisterReceiver(socketReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.i("IMService onStartCommand");
		getApplicationContext();
		// If the process is killed, the system restarts the service and redelivers the last start
		// intent.
		return START_REDELIVER_INTENT;

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		logger.d("imservice#onTaskRemoved");
		// Stops the service when the user swipes the app's task away.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return cBinder;
	}

	public WebSocketManager getWebSocketManager() {
		return webSocketManager;
	}
	/**
	 * Notices share a single summary row: the first NoticeEntity in the table, found with no
	 * filter.
	 */
	private NoticeEntity getNoticeEntity(DbUtils dbUtils){
		NoticeEntity neEntity = null;
		try {
			neEntity = dbUtils.findFirst(Selector.from(NoticeEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return neEntity;
	}
	/**
	 * Finds the one summary row for a conversation, matched by the current user id and the
	 * sender's id.
	 */
	private NewsMainEntity getFHomeEntity(DbUtils dbUtils,String fuid){
		NewsMainEntity nEntity = null;
		String uid = mUserId;
		L.e("zb", "取消息时IMService-getFHomeEntity-获取的uid是->"+uid+"===fuid->"+fuid);
		try {
			nEntity = dbUtils.findFirst(Selector.from(NewsMainEntity.class).where("userid", "=", uid).and("fuserid","=", fuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return nEntity;
	}
	/**
	 * Builds the summary preview text: type 1 gives the message text, types 2 and 3 give fixed
	 * text for image and voice, and any other type gives an empty string.
	 */
	private String getShowMess(MessageItem msg){
		String reMess = "";
		switch (msg.getMsgType()) {
		case 1:
			reMess = msg.getText();
			break;
		case 2:
			reMess = "发来一张图片";
			break;
		case 3:
			reMess = "发来一段语音";
			break;
		default:
			break;
		}
		return reMess;
	}
	@Override
	public void onReceivedChat(String obj) {
		try {
			MessageItem messageItem;
			MsgDButils msgDButils = MsgDButils.getInstance();
			String uid = mUserId;
			JSONObject object = new JSONObject(obj);
			int nType = object.getInt("categorys");
			if(nType>3&&nType<=6){
				NoticeListEntity n = parseNoticeMessage(object);
				// When saving fails, the method returns with no summary update, notification or
				// broadcast.
				boolean isSuccess = msgDButils.save(n);
				if(isSuccess){
					NoticeEntity t = getNoticeEntity(msgDButils.getDbUtils());
					if (t == null) {
						// A first notice creates the summary row; later ones overwrite its fields
						// with the newest notice and add one to its count.
						t = new NoticeEntity(n.getAction(),n.getUser(),n.getImage(),n.getDesc(),n.getTime(),n.getNickname());
					} else {
						t.setAction(n.getAction());
						t.setImage(n.getImage());
						t.setUser(n.getUser());
						t.setDesc(n.getDesc());
						t.setTime(n.getTime());
						t.setNick(n.getNickname());
						t.plusCount();
					}
					msgDButils.getDbUtils().saveOrUpdate(t);
					showNoticeNotification("系统消息", n.getNickname()+n.getDesc());
					Intent intent = new Intent("aiyep.socket.system");
					intent.setPackage(getPackageName());
					intent.putExtra("sokectkeysecond", t);
					// Ordered broadcast restricted to this app's package, carrying the updated
					// notice summary.
					sendOrderedBroadcast(intent, null);
				}else{
					return;
				}
			}else if(nType<=3){
				messageItem = parseMessage(object);
				// The message id is the server's times string, the same value that parseMessage
				// turns into the message time.
				messageItem.setMsgId(object.getString("times"));
				msgDButils.save(messageItem);
				String showMess = getShowMess(messageItem);
				NewsMainEntity a = getFHomeEntity(msgDButils.getDbUtils(),messageItem.getFuserid());
				// A new conversation row starts at count 1 and takes the message time; an existing
				// one gets the current time and one more in its count.
				if (a == null) {
					a = new NewsMainEntity(messageItem.getHeadImg(),
							messageItem.getFunick(), showMess, new Date(
									messageItem.getTime()),
							messageItem.getTel(), uid,
							messageItem.getFuserid(), 1);
					// Marks the row with icon -2 when AsessTool.judgeStrNull flags the sender's
					// head image.
					if (AsessTool.judgeStrNull(messageItem.getHeadImg())) {
						a.setIcon(-2);
					}
				} else {
					a.setDesc(showMess);
					a.setTime(new Date());
					a.plusCount();
					a.setfNick(messageItem.getFunick());
				}
				L.e("zb", "IMService->通知界面更新的message中的头像->"+a.getUrl());
				msgDButils.getDbUtils().saveOrUpdate(a);
				// Passes the saved message to ChatHandler.downLoadFile before the chat broadcast
				// goes out; SocketBroadcastReceiver uses that broadcast to post the notification.
				ChatHandler.getInstance().downLoadFile(messageItem);
				Intent intent = new Intent("aiyep.socket.chat");
				intent.setPackage(getPackageName());
				intent.putExtra("sokectkey", messageItem);
				intent.putExtra("sokectkeysecond", a);
				sendOrderedBroadcast(intent, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceivedLogin(JSONArray items) {
		int total = items.length();
		MsgDButils msgDButils = MsgDButils.getInstance();
		String uid = mUserId;
		// 倒序处理，i == 0 时才弹出通知
		for (int i = total - 1; i >= 0; i--) {
			try {
				JSONObject object = (JSONObject) items.get(i);
				int nType = object.getInt("categorys");
				if(nType>3&&nType<=6){
					NoticeListEntity n = parseNoticeMessage(object);
					if (!msgDButils.save(n)) {
						continue;
					}
					NoticeEntity t = getNoticeEntity(msgDButils.getDbUtils());
					if (t == null) {
						t = new NoticeEntity(n.getAction(),n.getUser(),n.getImage(),n.getDesc(),n.getTime(),n.getNickname());
					} else {
						t.setAction(n.getAction());
						t.setImage(n.getImage());
						t.setUser(n.getUser());
						t.setDesc(n.getDesc());
						t.setTime(n.getTime());
						t.setNick(n.getNickname());
						t.plusCount();
					}
					msgDButils.getDbUtils().saveOrUpdate(t);
					if (i == 0) {
						showNoticeNotification("系统消息", n.getNickname()+n.getDesc());
					}
				}else if(nType<=3){
					MessageItem messageItem = parseMessage(object);
					messageItem.setMsgId(object.getString("times"));
					msgDButils.save(messageItem);
					String showMess = getShowMess(messageItem);
					NewsMainEntity a = getFHomeEntity(msgDButils.getDbUtils(),messageItem.getFuserid());
					if (a == null) {
						a = new NewsMainEntity(messageItem.getHeadImg(),
								messageItem.getFunick(), showMess, new Date(
										messageItem.getTime()),
								messageItem.getTel(), uid,
								messageItem.getFuserid(), 1);
						if (AsessTool.judgeStrNull(messageItem.getHeadImg())) {
							a.setIcon(-2);
						}
					} else {
						a.setDesc(showMess);
						a.setTime(new Date());
						a.plusCount();
					}
					msgDButils.getDbUtils().saveOrUpdate(a);
					ChatHandler.getInstance().downLoadFile(messageItem);
					if (i == 0) {
						DeFriBean bean = new DeFriBean();
						bean.setId(messageItem.getFuserid());
						bean.setAvatar(messageItem.getfAvatar());
						bean.setNickname(messageItem.getFunick());
						bean.setTel(messageItem.getTel());
						// Backlog chat notifications are posted directly rather than through the
						// chat broadcast, which this method never sends.
						showNotification(messageItem.getFunick(), a.getDesc(), bean, a);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// "aiyep.socket.all" goes out only when the backlog had items, while "aiyep.socket.login"
		// is always sent, even for an empty array.
		if (total > 0) {
			Intent allIntent = new Intent("aiyep.socket.all");
			allIntent.setPackage(getPackageName());
			sendOrderedBroadcast(allIntent, null);
		}
		Intent intent = new Intent("aiyep.socket.login");
		intent.setPackage(getPackageName());
		intent.putExtra("sokectkey", "");
		sendOrderedBroadcast(intent, null);
	}

	@Override
	public void onReceivedLChat(String obj) {
		Intent intent = new Intent("aiyep.socket.lchat");
		intent.setPackage(getPackageName());
		intent.putExtra("sokectkey", obj);
		sendOrderedBroadcast(intent, null);
	}

	@Override
	public void onReceivedLogout() {
		mUserId = "";
		mUserName = "";
		Intent intent = new Intent("aiyep.socket.logout");
		intent.setPackage(getPackageName());
		sendOrderedBroadcast(intent, null);
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		startActivity(new Intent(this, Exit.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onError() {
		L.e("caizh", "imservice onError gou");
	}

	/**
	 * Reuses the proxy across network changes and requests updates on the "lbs" provider every
	 * 5000 ms or 10 of distance, with GPS turned off.
	 */
	private void initLocationManagerProxy() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		}
		mLocationManagerProxy.requestLocationData("lbs", 5000, 10, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Unregisters the listener before destroying the proxy and clears the field, so the next
	 * network-up event builds a new one.
	 */
	private void removeLocationManagerProxy() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
			mLocationManagerProxy = null;
		}
	}
	private void removewebSocket() {
		if (webSocketManager != null) {
			webSocketManager.close();
			webSocketManager = null;
		}
	}
	/**
	 * Always closes the current socket first, then gets a manager keyed by the device id from
	 * TelephonyManager and makes this service its receiver.
	 */
	private void initWebSocket() {
		L.e("caizh", "initWebSocket");
		removewebSocket();
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		webSocketManager = WebSocketManager.getInstance(deviceId);
		webSocketManager.setSocketReceiver(this);
		
	}

	/**
	 * The plain Android location callbacks do nothing; only the AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		L.e("caizh", "onLocationChanged main定位了");
		// Only fixes with error code 0 update the stored position and drive reconnection.
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			mGeoLat = String.valueOf(aLocation.getLatitude());
			mGeoLng = String.valueOf(aLocation.getLongitude());
			mGeoCity = aLocation.getCity();
			setMapCallback();
			if (isFirstLocation) {
				isFirstLocation = false;
			} else {
			     synchronized (cBinder) {
					// The socket follows the user saved by the last login: another user's socket is
					// closed first, and a logged-out app (no saved user) keeps none. After a login
					// elsewhere (no user, socket kept) it waits for the logout that follows.
					String savedUid = MainApplication.getInstance().getSharPrence().getUid();
					if (TextUtils.isEmpty(savedUid) || !savedUid.equals(mUserId) && (!TextUtils.isEmpty(mUserId) || webSocketManager == null)) {
						removewebSocket();
						mUserId = savedUid;
						mUserName = MainApplication.getInstance().getSharPrence().getNickName();
					}
					if (!TextUtils.isEmpty(mUserId)) {
						// Reconnects when the socket is missing, closed or not logged in, sleeping
						// 200 ms before logging in; a non-numeric id throws and is only printed.
						if (webSocketManager == null || webSocketManager.isClosed() || !webSocketManager.isLogin()) {
							L.e("caizh", "reconnect  webSocketManager");
							initWebSocket();
							try {
								Thread.sleep(200l);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							try {
								webSocketManager.sendLogin(Integer.valueOf(mUserId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							Log.e("caizh", "isConnecting="+webSocketManager.isClosed());
							Log.e("caizh", "isLogin="+webSocketManager.isLogin());
						}
					}
				}
			}
		}
	}

	/**
	 * Sends longitude, latitude and city, in that order, only when a user is set, a city is known
	 * and a client is registered; remote failures are printed and ignored.
	 */
	private void setMapCallback() {
		if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mGeoCity) && iMapCallback != null) {
			try {
				iMapCallback.setCoordinate(mGeoLng, mGeoLat, mGeoCity);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Type 4 builds an unconfirmed "addfriend" entry, type 5 a confirmed "confirmadd" entry, and
	 * any other value a confirmed "carMessage" entry whose text comes from msgContext. Fixed text
	 * is used for types 4 and 5.
	 */
	private NoticeListEntity parseNoticeMessage(JSONObject obj) throws Exception{
		NoticeListEntity entity;
		String userid = obj.getString("userid");
		String nickname = obj.getString("nickname");
		String avatar = StrUtil.clearUrl(obj.getString("imageurl"));
		final String time = obj.getString("times");
		int nType = obj.getInt("categorys");
		if(nType==4){
			String desc = "请求添加您为好友";
			entity = new NoticeListEntity("addfriend", userid, avatar, desc,  TimeUtil.getLongDate(time), nickname, false);
		}else if(nType==5){
			String desc = "已添加您为好友";
			entity = new NoticeListEntity("confirmadd", userid, avatar, desc, TimeUtil.getLongDate(time), nickname, true);
		}else{
			String desc = obj.getString("msgContext");
			entity = new NoticeListEntity("carMessage", userid, avatar, desc, TimeUtil.getLongDate(time), nickname, true);
		}
		return entity;
	}
	/**
	 * The receiving user's name and id come from the service fields, and the sender's fields come
	 * from the JSON; an unparsable categorys string is treated as type 1.
	 */
	private MessageItem parseMessage(JSONObject msgObj)
			throws Exception {
		MessageItem messageItem = null;
		String time = msgObj.getString("times");
		String body = msgObj.getString("msgContext");
		String icon = StrUtil.clearUrl(msgObj.getString("imageurl"));
		String uname = mUserName;
		L.e("caizh", "uname="+uname);
		String userid = mUserId;
		String categorys = msgObj.getString("categorys");//消息类型
		String nick = msgObj.getString("nickname");
		String fuserid = msgObj.getString("userid");
		String tel = msgObj.getString("tel");
		int nType = AsessTool.parseInt(categorys, 1);
		switch (nType) {
		case 1:
			body = StrUtil.getUtfStr(body);
			messageItem = MessageFactory.createFTextMsg(uname, fuserid, nick, body, icon, time,userid, tel);
			break;
		case 2:
			FriendBean item = new FriendBean();
			item.setPhoto(body);
			item.setPhoto_thumb(body);
			messageItem = MessageFactory.createFPicMsg(uname, fuserid, nick, item, time, icon, userid, tel);
			// For images, the same URL serves as both the full photo and the thumbnail, on the
			// FriendBean and again on the item.
			messageItem.setPhoto(body);
			messageItem.setPhoto_thumb(body);
			break;
		case 3:
			String voicetime = msgObj.getString("durationTime");
			// An unparsable voice duration becomes 0.
			int vTime = AsessTool.parseInt(voicetime, 0);
			String vurl = StrUtil.clearUrl(body);
			messageItem = MessageFactory.createFVoiceMsg(uname, fuserid, nick,icon, time, vurl, vTime, userid, tel);
			break;
		// A type other than 1 to 3 leaves the item null, and callers then fail on setMsgId.
		default:
			break;
		}

		return messageItem;
	}
	
	

	/**
	 * 消息通知
	 */
	public synchronized void showNotification(String uname, String mess,
			DeFriBean bean,NewsMainEntity entity) {
		// Tapping opens ChatActivity with the sender bean and conversation summary; request code 0
		// with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are replaced by the
		// latest notification's.
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("entity", entity);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder mBuilder = new Notification.Builder(
				getApplicationContext());
		
		
		mBuilder.setSound(Uri.parse("android.resource://"
				+ this.getPackageName() + "/" + R.raw.msg));
		
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(uname);
		mBuilder.setContentText(mess);
		mBuilder.setWhen(when);
		// The flags set below replace any flags the builder set.
		mNotification = mBuilder.getNotification();

		mNotification.icon = icon;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;

		// Example: with currentId 0, id 0 is cancelled and the notification is posted as 1; the
		// next call cancels 1 and posts as 0.
		if (currentId == 0) {
			mNotificationManager.cancel(0);
			currentId = 1;
			mNotificationManager.notify(currentId, mNotification);
		} else {
			mNotificationManager.cancel(1);
			currentId = 0;
			mNotificationManager.notify(currentId, mNotification);
		}
	}
	/**
	 * Registered in onCreate with the filter from WebSocketManager; it turns chat broadcasts from
	 * onReceivedChat into notifications.
	 */
	public class SocketBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both extras must be present: the MessageItem under "sokectkey" and the NewsMainEntity
		// under "sokectkeysecond".
		if(intent.getAction().equals("aiyep.socket.chat")){
			MessageItem messageItem;
			messageItem = (MessageItem) intent.getExtras().get("sokectkey");
			NewsMainEntity a = (NewsMainEntity) intent.getExtras().get("sokectkeysecond");
			DeFriBean bean = new DeFriBean();
			bean.setId(messageItem.getFuserid());
			bean.setAvatar(messageItem.getfAvatar());
			bean.setNickname(messageItem.getFunick());
			bean.setTel(messageItem.getTel());
			showNotification(messageItem.getFunick(), a.getDesc(), bean, a);
		}
	}

	
}
	/**
	 * Same construction and slot toggling as showNotification, but tapping opens
	 * NoticeListActivity with no extras.
	 */
	public synchronized void showNoticeNotification(String uname, String mess) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		
		Intent intent = new Intent(this, NoticeListActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder mBuilder = new Notification.Builder(
				getApplicationContext());
		
		
		mBuilder.setSound(Uri.parse("android.resource://"
				+ this.getPackageName() + "/" + R.raw.msg));
		
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(uname);
		mBuilder.setContentText(mess);
		mBuilder.setWhen(when);
		mNotification = mBuilder.getNotification();
		
		mNotification.icon = icon;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;
		
		if (currentId == 0) {
			mNotificationManager.cancel(0);
			currentId = 1;
			mNotificationManager.notify(currentId, mNotification);
		} else {
			mNotificationManager.cancel(1);
			currentId = 0;
			mNotificationManager.notify(currentId, mNotification);
		}
	}

	/**
	 * Drives the connection from network state: with a usable network it starts location updates
	 * and ensures a logged-in socket for mUserId; with none it stops both.
	 */
	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		private ConnectivityManager connectivityManager;
		private NetworkInfo info;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			L.e("caizh", "onReceive Thread " + Thread.currentThread().getId());
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获取手机的连接服务管理器，这里是连接管理器类
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					info.getTypeName();
					isNetStatus = true;
					initLocationManagerProxy();
					// This lock keeps the network receiver and the location callback from
					// rebuilding the socket at the same time. The binder methods lock the same
					// cBinder instance, so they are excluded by it too.
					synchronized (cBinder) {

						if (!TextUtils.isEmpty(mUserId)) {
							// Only a missing or closed socket is rebuilt, and a login is sent
							// either way, so each network change re-sends the login on an open
							// socket too.
							if (webSocketManager == null || webSocketManager.isClosed()) {
								L.e("caizh", "webSocketManager");
								initWebSocket();
								try {
									Thread.sleep(200l);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							try {
								webSocketManager.sendLogin(Integer.valueOf(mUserId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					L.e("mark", "当前网络名称：" + mUserId);
				} else {
					// No active network, or one that is not available: isNetStatus becomes false
					// and location and socket are released, but the stored ids stay for the next
					// reconnect.
					L.e("caizh", "removewebSocket");
					isNetStatus = false;
					removeLocationManagerProxy();
					removewebSocket();
				}
			}
		}
	};

}
