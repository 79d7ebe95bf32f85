/*
 * Callbacks for playback and queue changes. MainActivity and BaseFragment implement them and
 * register in MyApplication.queueListeners while their views exist.
 */
package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

/**
 * 播放队列的监听器，由 PlaybackController 在主线程调用
 */
public interface MusicQueueListener {

	/**
	 * 播放状态改变
	 */
	void onFlagChanged(boolean playing);

	void onIndexChanged(int index);

	/**
	 * 当前歌曲改变
	 */
	void onMusicChanged(Music music);

	/**
	 * 曲库数据改变
	 */
	void onRefresh();

	/**
	 * 队列被清空
	 */
	void onReset();

	void setQueue(ArrayList queue);
}
