/*
 * Base activity for screens that react to socket push broadcasts and use the IM service. In
 * onCreate it binds the service through the connector and registers two receivers whose intent
 * filters come from WebSocketManager, built from the level and flags that the subclass hook
 * methods return. onDestroy unregisters both receivers and unbinds. Each incoming broadcast is
 * routed by its action string to an overridable receive method. initService runs after the bound
 * service is available.
 */
package com.evsara.aiyep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.talk.IMServiceConnector;
import com.evsara.aiyep.talk.IMyAidlInterface;
import com.evsara.aiyep.talk.WebSocketManager;

public class BaseTalkActivity extends CpyActivity {
    /** 所有广播接受者 */
    private SocketAllBroadcastReceiver allBroadcastReceiver;
    /** 广播接受者 */
    private SocketBroadcastReceiver receiver;

    protected IMyAidlInterface imService;

    /** 获得绑定服务 */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {

        @Override
        public void onIMServiceConnected() {
            // The service is fetched from the connector on each connection; a null service is
            // treated as fatal, so initService never runs without one.
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                throw new RuntimeException("#connect imservice success,but is null");
            }
            initService();
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    // 推送等级
    protected int getWebSocketLevel() {
        return 0;
    }

    protected void initService() {
    }

    // 是否接受登录信息
    protected boolean getEnableCallLogin() {
        return false;
    }

    // 是否接受对话信息
    protected boolean getEnableCallChat() {
        return false;
    }

    // 接受登录消息
    protected void receiveLoginMessage(String message) {

    }

    // 接受对话信息
    protected void receiveChatMessage(MessageItem msg, NewsMainEntity latestRecentItem, SocketBroadcastReceiver socketBroadcastReceiver) {

    }

    // 接受所有信息
    protected void receiveAllMessage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allBroadcastReceiver = new SocketAllBroadcastReceiver();

        receiver = new SocketBroadcastReceiver();

        imServiceConnector.connect(this);

        // The level and flags are read from the overridable hooks here, inside the base onCreate,
        // so a subclass override runs before the subclass's own onCreate body and cannot depend on
        // fields set there. The second receiver gets the same level and chat flag, but login is
        // turned off.
        registerReceiver(receiver, WebSocketManager.getWebSocketNormalIntentFilter(getWebSocketLevel(), getEnableCallChat(), getEnableCallLogin()));
        registerReceiver(allBroadcastReceiver, WebSocketManager.getWebSocketNormalIntentFilter(getWebSocketLevel(), getEnableCallChat(), false));

    }

    /**
     * True only between onResume and onPause, letting subclasses tell whether the screen is in the
     * foreground when a message arrives.
     */
    protected boolean isShowScreen = false;

    @Override
    protected void onResume() {
        super.onResume();
        isShowScreen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowScreen = false;
    }

    /**
     * 
     * 所有消息监听
     *
     */
    public class SocketAllBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("aiyep.socket.all")) {
                receiveAllMessage();
            }
        }
    }

    /**
     * 推送信息根据级别，优先级
     * 
     */
    public class SocketBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("aiyep.socket.login")) {

                String string = intent.getExtras().getString("sokectkey");

                // 最高等级时截断有序广播
                if (getWebSocketLevel() == 10) {
                    abortBroadcast();
                }

                receiveLoginMessage(string);

            } else if (action.equals("aiyep.socket.chat")) {

                // Chat broadcasts carry the message under the same key as login ones and the
                // latest conversation entry under a second key; both are cast without checks. The
                // receiver itself is passed along so the subclass can act on the current
                // broadcast.
                MessageItem string = (MessageItem) intent.getExtras().get("sokectkey");
                NewsMainEntity latestRecentItem = (NewsMainEntity) intent.getExtras().get("sokectkeysecond");

                receiveChatMessage(string, latestRecentItem, this);

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes exactly what onCreate set up: both receivers and the service binding.
        unregisterReceiver(receiver);
        unregisterReceiver(allBroadcastReceiver);
        imServiceConnector.disconnect(this);
    }

}
