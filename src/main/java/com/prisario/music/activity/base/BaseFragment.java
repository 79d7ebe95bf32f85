/*
 * Base for the app's fragments. It keeps the host activity and sits in the application's
 * queueListeners from onViewCreated until onDestroyView. Queue callbacks go to three hooks:
 * onMusicChanged to onSongChanged, onRefresh to onMusicDataChanged and setQueue to
 * onMusicListChanged. The other callbacks do nothing unless a subclass overrides them.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

/**
 * 视图存在期间接收播放队列的变化，并转给子类的 onSongChanged、onMusicListChanged、onMusicDataChanged
 */
public class BaseFragment extends Fragment implements MusicQueueListener {

	public Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((MyApplication) activity.getApplication()).queueListeners.add(this);
	}

	/**
	 * 出现在屏幕上时交给子类当前的歌曲（列表已在 onCreateView 或子类的 onResume 中读取）
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A subclass that overrides onResume must call super to get this first song.
		onSongChanged(((MyApplication) activity.getApplication()).playController.getPlayQueue().getCurrentMusic());
	}

	@Override
	public void onDestroyView() {
		((MyApplication) activity.getApplication()).queueListeners.remove(this);
		super.onDestroyView();
	}

	public void onSongChanged(Music music) {
	}

	public void onMusicListChanged(ArrayList queue) {
	}

	public void onMusicDataChanged() {
	}

	@Override
	public void onFlagChanged(boolean playing) {
	}

	@Override
	public void onIndexChanged(int index) {
	}

	@Override
	public void onMusicChanged(Music music) {
		onSongChanged(music);
	}

	@Override
	public void onRefresh() {
		onMusicDataChanged();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void setQueue(ArrayList queue) {
		onMusicListChanged(queue);
	}
}
