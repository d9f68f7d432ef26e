/*
 * Registers the app with WeChat through the Tencent SDK whenever this receiver gets any broadcast,
 * creating a fresh API handle each time.
 */
package com.evsara.aiyep.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context,null);
        api.registerApp("YOUR_WX_APP_ID");
    }
}
