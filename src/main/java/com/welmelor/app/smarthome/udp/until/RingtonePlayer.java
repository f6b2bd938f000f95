/*
 * Keeps one shared static MediaPlayer that loops the device's default ringtone on the ring stream.
 * initPlayer must run before playback, because startPlayer and stopPlayer do nothing while the
 * player is null.
 */
package com.welmelor.app.smarthome.udp.until;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

public class RingtonePlayer {

	private static MediaPlayer player = null;

	/**
	 * Releases any earlier player before creating a new one. If setup fails, the field is left
	 * null, so later start and stop calls are no-ops.
	 */
	public static void initPlayer(Context context) {
		try {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);
			player.prepare();
		} catch (Exception err) {
			err.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	public static void startPlayer() {
		if (player != null) {
			if (!player.isPlaying()) {
				player.start();
			}
		}
	}

	/**
	 * After stop() a MediaPlayer must be prepared again before it can start, so startPlayer after
	 * stopPlayer needs initPlayer to run first.
	 */
	public static void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}
}
