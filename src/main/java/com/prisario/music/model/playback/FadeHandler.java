/*
 * Drives VolumeFader's ramps one volume step every 80 ms, reading and writing the step and
 * originalVolume fields it shares with the fader. Message 0 raises the volume until step passes
 * originalVolume. Any other message lowers it until step drops below 0, then calls onFadeOut and
 * restores originalVolume.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Message;

final class FadeHandler extends Handler {

    final VolumeFader fader;

    public FadeHandler(VolumeFader volumeFader) {
	this.fader = volumeFader;
    }

    @Override
    public final void handleMessage(Message msg) {
	if (msg.what == 0) {// 音量逐步提升
	    fader.step++;
	    if (fader.step <= fader.originalVolume) {
		VolumeController.getInstance().setVolume(fader.step);
		sendEmptyMessageDelayed(0, 80L);
	    }
	} else {
	    // 音量逐步降低
	    fader.step--;
	    if (fader.step >= 0) {
		VolumeController.getInstance().setVolume(fader.step);
		sendEmptyMessageDelayed(1, 80L);
	    } else {
		if (fader.listener != null) {
		    fader.listener.onFadeOut();
		}
		// 调回原来的音量
		VolumeController.getInstance().setVolume(fader.originalVolume);
	    }
	}
    }
}
