/* Stand-in for the Baidu push SDK (not served): a receiver that hands a push Intent to the callback its "method" extra names. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Extras read by onReceive: "method" (the callback's name), "errorCode" (int), "appid", "userId",
 * "channelId", "requestId", "message", "title", "description", "customContentString", and the
 * string lists "tags", "successTags", "failTags".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** The push service's broadcasts: a bind or tag result, a message, a notification clicked. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("errorCode", 0);
        String requestId = intent.getStringExtra("requestId");
        String custom = intent.getStringExtra("customContentString");
        List<String> successTags = intent.getStringArrayListExtra("successTags");
        List<String> failTags = intent.getStringArrayListExtra("failTags");
        if ("onBind".equals(method)) {
            onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
                    intent.getStringExtra("channelId"), requestId);
        } else if ("onUnbind".equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if ("onSetTags".equals(method)) {
            onSetTags(context, errorCode, successTags, failTags, requestId);
        } else if ("onDelTags".equals(method)) {
            onDelTags(context, errorCode, successTags, failTags, requestId);
        } else if ("onListTags".equals(method)) {
            onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
        } else if ("onMessage".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if ("onNotificationArrived".equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("title"),
                    intent.getStringExtra("description"), custom);
        } else if ("onNotificationClicked".equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("title"),
                    intent.getStringExtra("description"), custom);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
