/*
 * Plays voice message files through one shared MediaPlayer and keeps the message being played in
 * currentItem. When playback ends, or stop halts it, stopView moves that item from status 0 to 1
 * and refreshes MessageAdapter so the list redraws.
 */
package com.evsara.aiyep.utils;

import android.media.MediaPlayer;

import com.evsara.aiyep.adapter.MessageAdapter;
import com.evsara.aiyep.model.MessageItem;

import java.io.IOException;

public class MediaHelper {

	private static MediaHelper instance;
	private MediaPlayer player;
	private MessageItem currentItem;
	
	public MediaHelper() {
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
               stopView();
            }

        });
	}
	
	private void stopView() {
		// Acts only on items still at status 0, so calling it twice for the same item updates the
		// adapter once.
		if (currentItem != null && currentItem.getStatus() == 0) {
			currentItem.setStatus(1);
			MessageAdapter.getInstance().clearNum();
			MessageAdapter.getInstance().notifyDataSetChanged();
		}
	}

	public static MediaHelper getInstance() {
		if (instance == null) {
			instance = new MediaHelper();
		}
		return instance;
	}
	
	public void play(MessageItem item, int postion) {
		// 上一条播放中断
		if (player.isPlaying()) {
			player.stop();
		}
		if (item != null && !AsessTool.judgeStrNull(item.getPath())) {
			currentItem = item;
			try {
				// reset returns the player to its idle state, which setDataSource requires after
				// an earlier play.
				player.reset();
				player.setDataSource(item.getPath());
				player.prepare();
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Any load failure marks the item as finished before forgetting it.
				stopView();
				currentItem = null;
			} catch (SecurityException e) {
				e.printStackTrace();
				stopView();
				currentItem = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopView();
				currentItem = null;
			} catch (IOException e) {
				e.printStackTrace();
				stopView();
				currentItem = null;
			}
		}
	}
	
	public void stop() {
		if (player.isPlaying()) {
			player.stop();
			stopView();
		}
	}
}
