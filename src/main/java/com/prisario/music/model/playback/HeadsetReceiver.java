/*
 * Reacts to a broadcast carrying an integer state extra. Depending on user settings, it sends a
 * pause action to the play service when the state is 0 and a start action when it is 1. Intents
 * without the extra, or with any other value, are ignored.
 */
package com.prisario.music.model.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.PlayerSettings;

final class HeadsetReceiver extends BroadcastReceiver {

    final PlaybackController controller;

    public HeadsetReceiver(PlaybackController controller) {
	this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
	// 0 代表拔出耳机 1 代表插入耳机
	if (intent.hasExtra("state")) {
	    if (intent.getIntExtra("state", 0) == 0) {
		if (PlayerSettings.getInstance().isPauseOnUnplug()) {
		    MusicPlayService.sendAction(context,
			    "music_action_pause");
		}
	    } else if (intent.getIntExtra("state", 0) == 1) {
		if (PlayerSettings.getInstance().isResumeOnPlug()) {
		    MusicPlayService.sendAction(context,
			    "music_action_start");
		}
	    }
	}
    }
}
