/* Stand-in for the Baidu push SDK (not served): records that push was started with its key; no push service is reached. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }

    /** True once startWork has been called. */
    public static boolean isPushEnabled(Context context) {
        return apiKey != null;
    }
}
