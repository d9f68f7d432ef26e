package com.evsara.aiyep.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Records voice clips (AMR from the microphone) and plays them, one of each at a time, shared
 * through getInstance.
 */
public class VoiceManager {

	private static VoiceManager instance;

	private MediaRecorder recorder;
	private long recordStart;
	private MediaPlayer player;

	public static synchronized VoiceManager getInstance() {
		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}

	/**
	 * Starts recording into the file at path (replaced if it exists). A recording or playback
	 * still running is stopped first.
	 */
	public synchronized void startRecording(String path) throws IOException {
		stop();
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
		} catch (IOException e) {
			r.release();
			throw e;
		} catch (RuntimeException e) {
			r.release();
			throw new IOException("cannot record: " + e.getMessage(), e);
		}
		recorder = r;
		recordStart = SystemClock.elapsedRealtime();
	}

	public synchronized boolean isRecording() {
		return recorder != null;
	}

	/**
	 * Ends the recording and returns its length in whole seconds, rounded up (0 when nothing was
	 * being recorded).
	 */
	public synchronized int stopRecording() {
		if (recorder == null) {
			return 0;
		}
		long millis = SystemClock.elapsedRealtime() - recordStart;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop right after start has no data; the clip is then empty
			e.printStackTrace();
			millis = 0;
		}
		recorder.release();
		recorder = null;
		return (int) ((millis + 999) / 1000);
	}

	/**
	 * Plays the clip at path from the start, stopping whatever was playing or recording.
	 */
	public synchronized void play(String path) throws IOException {
		stop();
		final MediaPlayer p = new MediaPlayer();
		try {
			p.setDataSource(path);
			p.prepare();
		} catch (IOException e) {
			p.release();
			throw e;
		}
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releasePlayer(mp);
			}
		});
		player = p;
		p.start();
	}

	public synchronized boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Stops a running recording (the file keeps what was recorded) and any playback.
	 */
	public synchronized void stop() {
		if (recorder != null) {
			stopRecording();
		}
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			releasePlayer(player);
		}
	}

	private synchronized void releasePlayer(MediaPlayer p) {
		p.release();
		if (player == p) {
			player = null;
		}
	}
}
