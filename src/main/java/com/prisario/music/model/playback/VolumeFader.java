/*
 * FadeHandler drives the ramps with message 0 for up and 1 for down, while the step and
 * originalVolume fields it shares with the fader track progress. Each fade first requests or
 * abandons audio focus. With fading off in settings, the listener is called straight away and the
 * volume is left alone.
 */
package com.prisario.music.model.playback;

import android.os.Handler;

import com.prisario.music.util.PlayerSettings;

/**
 * Ramps the music stream volume around play and pause: fadeIn raises from 0 and fadeOut lowers to
 * 0. Messages run on the creating thread's looper.
 */
public final class VolumeFader {

    private Handler handler;

    FadeListener listener;

    int originalVolume;

    int step;

    public VolumeFader() {
	handler = new FadeHandler(this);
    }

    private void restoreVolume() {
	// Cancels a fade in progress and puts the volume back to where that fade started, so the new
	// fade reads originalVolume from the real level rather than a midway one.
	if (handler.hasMessages(0)) {
	    VolumeController.getInstance().setVolume(originalVolume);
	    handler.removeMessages(0);
	} else if (handler.hasMessages(1)) {
	    VolumeController.getInstance().setVolume(originalVolume);
	    handler.removeMessages(1);
	}
    }

    /**
     * 请求音频焦点，音量从0逐步提升
     */
    public final void fadeIn() {
	VolumeController.getInstance().requestFocus();
	// 是否开启音量渐变特效
	if (!PlayerSettings.getInstance().isFadeEnabled()) {
	    if (listener != null) {
		listener.onFadeIn();
	    }
	    return;
	}
	restoreVolume();
	step = 0;
	originalVolume = VolumeController.getInstance().getVolume();
	// The volume drops to 0 before the listener starts playback, so playback begins silent and
	// climbs from there.
	VolumeController.getInstance().setVolume(0);
	handler.sendEmptyMessage(0);
	if (listener != null) {
	    listener.onFadeIn();
	}
    }

    /**
     * 渐渐降级
     */
    public final void fadeOut() {
	VolumeController.getInstance().abandonFocus();
	// 是否开启音量渐变特效
	if (!PlayerSettings.getInstance().isFadeEnabled()) {
	    if (listener != null) {
		listener.onFadeOut();
	    }
	    return;
	}
	restoreVolume();
	originalVolume = VolumeController.getInstance().getVolume();
	// The fade-out counts down from the current level; FadeHandler restores that level after
	// calling onFadeOut.
	step = originalVolume;
	handler.sendEmptyMessage(1);
    }
}
