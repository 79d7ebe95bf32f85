/*
 * Wraps one song for PlayQueue.add, which appends its music field.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

/**
 * 播放队列中的一项
 */
public final class QueueItem {

	final Music music;

	public QueueItem(Music music) {
		this.music = music;
	}
}
