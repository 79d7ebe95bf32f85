/*
 * Click handler for one play-queue row's remove button; it asks the play service to drop that
 * row's song, so the queue is changed inside the service rather than by the adapter.
 */
package com.prisario.music.dialog;

import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

/**
 * 把该行的歌曲移出播放队列
 */
final class RemoveClickListener implements View.OnClickListener {
	private final CurrentListAdapter adapter;
	private final Music music;

	RemoveClickListener(CurrentListAdapter adapter, Music music) {
		this.adapter = adapter;
		this.music = music;
	}

	@Override
	public void onClick(View v) {
		MusicPlayService.sendActionWithMusic(adapter.owner.activity, "music_action_remove", music);
	}
}
