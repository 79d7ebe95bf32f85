/*
 * Lazily created singleton that owns at most one platform equalizer, enabled on the given audio
 * session.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;

/**
 * 挂在播放器音频会话上的系统均衡器
 */
public final class Equalizer {

	private static Equalizer instance;

	private android.media.audiofx.Equalizer equalizer;

	private Equalizer() {
	}

	public static Equalizer getInstance() {
		if (instance == null) {
			instance = new Equalizer();
		}
		return instance;
	}

	public final void init(Context context, int audioSessionId) {
		// Releasing first means a second init for a new session does not leave the old effect
		// attached.
		release();
		equalizer = new android.media.audiofx.Equalizer(0, audioSessionId);
		equalizer.setEnabled(true);
	}

	public final void release() {
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
	}
}
