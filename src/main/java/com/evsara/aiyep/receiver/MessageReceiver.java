/*
 * Relays connectivity-change broadcasts to every EventHandler registered in MainApplication,
 * passing the connected state from NetUtil to each handler's onNetChange. The handler list is read
 * fresh from the application on each broadcast, so a handler added or removed takes effect on the
 * next event. showNotify builds a vibrating, non-clearable notification that opens MainActivity,
 * counts messages in the static mNewNum and reuses one notification id, so each call replaces the
 * last one.
 */
package com.evsara.aiyep.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.Message;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.NetUtil;

import java.util.List;

/**
 * Suppresses lint's new-API check for the whole class, which covers the Notification.Builder calls
 * in showNotify.
 */
@SuppressLint("NewApi")
public class MessageReceiver extends BroadcastReceiver {

    public final static String TAG = MessageReceiver.class.getSimpleName();
    //广播接受者标示
    public static final String CONN_ORROR_FAILED = "com.stg.intent.conn.error";
    /**
     * One fixed id, so each notify call updates the same notification instead of stacking new
     * ones.
     */
    public static final int NOTIFY_ID = 0x000;
    /**
     * Static, so the count survives across receiver instances; each showNotify call adds one
     * before building the title.
     */
    public static int mNewNum = 0;


    /**
     * Callbacks that the application keeps in a list; onReceive calls only onNetChange.
     */
    public interface EventHandler {
        void onMessage(Message message);

        void onNetChange(boolean isNetConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.e("ddddddddddddd");
        List<MessageReceiver.EventHandler> ehList = MainApplication.getInstance().getAtyEventHandler();
        L.i("listener num = " + ehList.size());

        // Only connectivity changes reach the handlers; any other action is only logged above.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 如果是网络连接状态发生改变
            boolean isNet = NetUtil.isNetConnected(context);
            // 改变所有已注册广播接收者的状态
            for (int i = 0; i < ehList.size(); i++) {
                ehList.get(i).onNetChange(isNet);
            }
        }
    }

    private void showNotify(Message message) {

        mNewNum++;
        MainApplication mApp = MainApplication.getInstance();
        int icon = R.drawable.notify_newmessage;
        CharSequence tickerText = message.getNick() + ":"
                + message.getMessage();
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.contentView = null;

        Intent notificationIntent = new Intent(mApp, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mApp, 0,
                notificationIntent, 0);
        // After the third call the title reads like "nick (3条新消息)", where nick is the user's own
        // nickname from preferences.
        CharSequence contentTitle = mApp.getSharPrence().getNickName() + " ("
                + mNewNum + "条新消息)";
        CharSequence contentText = tickerText;
        // Keeps the no-clear and vibrate bits from the legacy object, because the Builder-made
        // notification starts without them; they are ORed back in below.
        int flags = notification.flags, defaults = notification.defaults;
        notification = new Notification.Builder(mApp).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
        notification.flags |= flags;
        notification.defaults |= defaults;
        mApp.getNotificationManager().notify(NOTIFY_ID, notification);
    }

}
