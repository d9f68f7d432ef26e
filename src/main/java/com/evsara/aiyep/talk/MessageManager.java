package com.evsara.aiyep.talk;

import com.evsara.aiyep.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen's access to the messages: reading pages of a conversation and sending go
 * through ChatHandler; one listener (the open chat screen) hears when stored messages changed.
 */
public class MessageManager {
    private static MessageManager instance;

    private MessageListener messageListener;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * One page (30 rows, page 1 the newest) of the conversation between userId and friendId,
     * oldest first; empty when nothing is stored or the query fails.
     */
    public List<MessageItem> getMessages(String userId, String friendId, int page) {
        List<MessageItem> messages = ChatHandler.getInstance().getMessageByName(userId, friendId, page);
        return messages != null ? messages : new ArrayList<MessageItem>();
    }

    /** Sends and stores the message; false when the chat socket refused it. */
    public boolean sendMessage(MessageItem msg) {
        return ChatHandler.getInstance().sendMsg(msg);
    }

    /** null clears the listener. */
    public synchronized void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /** Tells the listener, if any, that stored messages changed. */
    public void notifyMessagesChanged() {
        MessageListener listener;
        synchronized (this) {
            listener = messageListener;
        }
        if (listener != null) {
            listener.onMessagesChanged();
        }
    }
}
