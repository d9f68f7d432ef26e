package com.evsara.aiyep.activity;

import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.talk.MessageManager;
import com.evsara.aiyep.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs after the list was pulled down: puts the next older page of the conversation above the
 * shown messages (pageState counts the pages read) and closes the list's header.
 */
class DelayedRefreshTask implements Runnable {
    private final ChatActivity activity;

    DelayedRefreshTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<MessageItem> page = MessageManager.getInstance().getMessages(activity.currentUser.getUserId(),
                activity.friend.getId(), activity.pageState + 1);
        // rows stored since the first page was read shift the pages: keep only older ones
        int minId = activity.getAdapter().getMinId();
        List<MessageItem> older = new ArrayList<MessageItem>();
        for (MessageItem item : page) {
            if (item.getAllid() < minId) {
                older.add(item);
            }
        }
        if (page.isEmpty()) {
            ToastUtils.show("没有更早的消息了");
        } else {
            activity.pageState++;
            if (!older.isEmpty()) {
                activity.getAdapter().addMessageList(older);
                activity.msgListView.setSelection(older.size());
            }
        }
        activity.msgListView.stopRefresh();
    }
}
