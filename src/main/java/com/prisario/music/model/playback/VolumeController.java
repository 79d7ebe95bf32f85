/*
 * Process-wide wrapper around the system AudioManager for the music stream. It sets, reads and
 * steps the volume, requests and abandons audio focus, and registers the media button receiver and
 * the remote control client. init must run first, because every other method uses the AudioManager
 * it stores.
 */
package com.prisario.music.model.playback;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.prisario.music.service.MediaButtonReceiver;

public final class VolumeController {
    private static VolumeController instance;

    /**
     * 系统音量管理
     */
    private AudioManager audioManager;

    /**
     * 媒体按键接收器组件
     */
    private ComponentName receiverName;

    private VolumeController() {
    }

    public static VolumeController getInstance() {
	if (instance == null) {
	    instance = new VolumeController();
	}
	return instance;
    }

    public final void setVolume(int toVolume) {
	// Sets an absolute stream index without FLAG_SHOW_UI, so fade steps change the volume without
	// showing the system volume panel.
	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public final void init(Context context) {
	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	// Names MediaButtonReceiver in this app's package; registerMediaButton and
	// unregisterMediaButton pass this component.
	receiverName = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
    }

    public final void registerClient(RemoteControlClient remoteControlClient) {
	audioManager.registerRemoteControlClient(remoteControlClient);
    }

    public final void adjustVolume(boolean raise) {
	// Moves one step up or down and shows the system volume UI; as a suggested stream, the system
	// may apply the change to another active stream.
	audioManager.adjustSuggestedStreamVolume(raise ? AudioManager.ADJUST_RAISE
		: AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
    }

    public final int getMaxVolume() {
	return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public final void unregisterClient(RemoteControlClient remoteControlClient) {
	audioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    public final int getVolume() {
	return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public final void requestFocus() {
	// Focus is requested with no listener, so focus changes are never reported back here.
	audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public final void abandonFocus() {
	// Abandoning with null matches the null listener used in requestFocus.
	audioManager.abandonAudioFocus(null);
    }

    public final ComponentName getReceiverName() {
	return receiverName;
    }

    public final void registerMediaButton() {
	audioManager.registerMediaButtonEventReceiver(receiverName);
    }

    public final void unregisterMediaButton() {
	audioManager.unregisterMediaButtonEventReceiver(receiverName);
    }
}
