/* Stand-in for the Baidu push SDK (not served): starting push binds a channel for the app and, as the push service does, broadcasts onBind to the app's receiver a moment later; no push service is reached. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    /** How long the push service takes to bind a channel before it calls back. */
    static final long BIND_DELAY_MS = 1000;
    private static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
        final Context app = context.getApplicationContext();
        final Intent bound = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "onBind").putExtra("errorCode", 0).putExtra("appid", key)
                .putExtra("userId", String.valueOf(Math.abs(key.hashCode())))
                .putExtra("channelId", UUID.randomUUID().toString().replace("-", "").substring(0, 19))
                .putExtra("requestId", String.valueOf(System.currentTimeMillis()));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(bound);
            }
        }, BIND_DELAY_MS);
    }

    /** True once startWork has been called. */
    public static boolean isPushEnabled(Context context) {
        return apiKey != null;
    }
}
