/*
 * Drives the once-a-second position report: each message 0 reports once and, while the player is
 * playing, schedules the next.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息 0：把播放位置报告给播放器的监听器，播放中每秒重复一次
 */
final class PlayerHandler extends Handler {

	final MusicPlayer player;

	PlayerHandler(MusicPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			// 同一时间只保留一个循环
			removeMessages(0);
			if (player.listener != null) {
				player.listener.onProgress(player.getPosition());
			}
			// Once playback stops the loop ends; message 0 must be sent again to restart it.
			if (player.isPlaying()) {
				sendEmptyMessageDelayed(0, 1000L);
			}
		}
	}
}
