package com.evsara.aiyep.activity;

import android.content.BroadcastReceiver;

/**
 * The ordered "aiyep.socket.chat" broadcast a chat message came with, as the chat screen sees it:
 * abortBroadcast keeps the receivers of lower priority (IMService's notification) from getting
 * it. Valid only while the receiver's onReceive runs.
 */
class BroadcastResult {
    private final BroadcastReceiver receiver;

    BroadcastResult(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    void abortBroadcast() {
        receiver.abortBroadcast();
    }
}
