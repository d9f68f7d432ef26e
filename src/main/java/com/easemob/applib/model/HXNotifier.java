package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Posts the chat notifications: one for a new chat message, and the ones the app shows for its
 * own notices. All share one notification id, so the latest replaces the one before.
 */
public class HXNotifier {

	private static final String CHANNEL_ID = "hx_message";
	private static final int NOTIFY_ID = 341;

	private final Context appContext;
	private final NotificationManager manager;

	public HXNotifier(Context context) {
		appContext = context.getApplicationContext();
		manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** Notifies a new chat message; tapping the notification opens the app. */
	public synchronized void onNewMsg(EMMessage message) {
		String content = message.getBody() instanceof TextMessageBody
				? ((TextMessageBody) message.getBody()).getMessage() : "[新消息]";
		CharSequence title = appContext.getPackageManager().getApplicationLabel(
				appContext.getApplicationInfo());
		Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(
				appContext.getPackageName());
		notify(appContext.getApplicationInfo().icon, title,
				message.getFrom() + ": " + content, content, intent);
	}

	/** Notifies with the given texts; tapping the notification opens activityClass with extras. */
	public synchronized void showNotification(int icon, String title, String ticker,
			String content, Class<?> activityClass, Bundle extras) {
		Intent intent = new Intent(appContext, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		notify(icon, title, ticker, content, intent);
	}

	@SuppressWarnings("deprecation")
	private void notify(int icon, CharSequence title, String ticker, String content, Intent intent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(appContext, CHANNEL_ID)
				: new Notification.Builder(appContext);
		builder.setSmallIcon(icon);
		builder.setContentTitle(title);
		builder.setTicker(ticker);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
