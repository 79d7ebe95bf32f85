/*
 * Turns media key broadcasts into play-service actions, one action per key press.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 耳机和媒体按键转为播放服务的动作
 */
public final class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the key-down event acts, so one press sends one action rather than two.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		// Keys not listed send nothing.
		switch (event.getKeyCode()) {
		// The headset hook and the play/pause key both toggle.
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			MusicPlayService.sendAction(context, "music_action_toggle");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			MusicPlayService.sendAction(context, "music_action_start");
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			MusicPlayService.sendAction(context, "music_action_pause");
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			MusicPlayService.sendAction(context, "music_action_next");
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			MusicPlayService.sendAction(context, "music_action_previous");
			break;
		}
	}
}
