/*
 * Callbacks a MusicPlayer makes about play state, load failures and the playback position.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

/**
 * MusicPlayer 的播放回调
 */
public interface PlaybackListener {

	void onPlayStateChanged(boolean playing);

	/**
	 * 歌曲加载失败
	 */
	void onPlayError(Music music);

	/**
	 * 播放中每秒报告一次当前位置（毫秒）
	 */
	void onProgress(int position);
}
