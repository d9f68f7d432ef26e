package com.evsara.aiyep.activity;

import android.os.Message;
import android.os.RemoteException;

import com.evsara.aiyep.dialog.ConfirmDialogFragment;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.talk.IMyAidlInterface;
import com.evsara.aiyep.util.NetworkUtils;

/**
 * "Reconnect" in the chat screen's dialog: logs the signed-in user in to the chat server again
 * through the bound IM service, off the UI thread, and reports the result to the screen.
 */
class ReconnectListener implements ConfirmDialogFragment.OnConfirmListener {
    private final ChatActivity activity;

    ReconnectListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (activity.reconnecting) {
            return;
        }
        activity.reconnecting = true;
        final IMyAidlInterface im = activity.imService;
        final User user = activity.currentUser;
        NetworkUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (im != null && user != null) {
                    try {
                        ok = im.sendLogin(Integer.parseInt(user.getUserId()), user.getAccount());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                activity.postMessage(Message.obtain(null, MessageHandler.MSG_RECONNECT_DONE, ok ? 1 : 0, 0));
            }
        });
    }
}
