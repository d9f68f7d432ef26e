package com.evsara.aiyep.activity;

/**
 * Redraws the message list (send states, played clips) and shows its newest row.
 */
class RefreshRunnable implements Runnable {
    private final ChatActivity activity;

    RefreshRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getAdapter().notifyDataSetChanged();
        activity.msgListView.setSelection(activity.getAdapter().getCount() - 1);
    }
}
