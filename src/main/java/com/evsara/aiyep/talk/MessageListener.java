package com.evsara.aiyep.talk;

/**
 * Told by MessageManager that the stored chat messages changed, so a shown list is stale.
 */
public interface MessageListener {

    void onMessagesChanged();
}
