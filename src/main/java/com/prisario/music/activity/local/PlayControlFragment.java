/*
 * Playback page showing the title, artist, album art, a seek bar, and the play/pause,
 * previous/next and play-mode buttons. Song changes arrive as onSongChanged through BaseFragment's
 * queue callbacks. Progress arrives through onProgress only between onResume and onPause, while
 * the fragment is registered with the controller. Play, previous, next and seek go to
 * MusicPlayService as actions, not to the player. Only the play mode is changed directly, on the
 * queue's PlayMode.
 */
package com.prisario.music.activity.local;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageManager;
import com.prisario.music.model.playback.PlayMode;
import com.prisario.music.model.playback.PlaybackController;
import com.prisario.music.model.playback.PlaybackListener;
import com.prisario.music.service.MusicPlayService;

import java.io.IOException;

import media.music.rmusicplayer.R;

/***播放界面第 0 页：歌曲信息、进度条和播放控制*/
public final class PlayControlFragment extends BaseFragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, PlaybackListener {
	private TextView titleView, artistView, playView;
	private ImageView albumView, modeView;
	private SeekBar seekBar;
	private PlaybackController controller;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The controller is fetched here because onResume and onPause use it later.
		controller = ((MyApplication) activity.getApplication()).playController;
		View rootView = inflater.inflate(R.layout.music_play_control, null);
		titleView = (TextView) rootView.findViewById(R.id.play_control_title);
		artistView = (TextView) rootView.findViewById(R.id.play_control_artist);
		albumView = (ImageView) rootView.findViewById(R.id.play_control_album);
		seekBar = (SeekBar) rootView.findViewById(R.id.play_control_seek);
		seekBar.setOnSeekBarChangeListener(this);
		playView = (TextView) rootView.findViewById(R.id.play_control_play);
		playView.setOnClickListener(this);
		rootView.findViewById(R.id.play_control_previous).setOnClickListener(this);
		rootView.findViewById(R.id.play_control_next).setOnClickListener(this);
		modeView = (ImageView) rootView.findViewById(R.id.play_control_mode);
		modeView.setOnClickListener(this);
		// The icon comes from the current mode, so the button is right before any click.
		modeView.setImageResource(controller.getPlayQueue().getPlayMode().getModeIconWhite());
		// The label shows the state at creation, and onFlagChanged applies later changes.
		onFlagChanged(controller.getPlayer().isPlaying());
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The fragment is registered only while resumed, so progress updates stop while the page
		// is not in the foreground.
		controller.addListener(this);
	}

	@Override
	public final void onPause() {
		controller.removeListener(this);
		super.onPause();
	}

	@Override
	public final void onSongChanged(Music music) {
		// 没有歌曲时显示空白
		if (music == null) {
			// A blank Music fills the views with its defaults instead of failing on null.
			music = new Music();
		}
		titleView.setText(music.getTitle());
		artistView.setText(music.getArtist());
		ImageManager.getInstance().display(albumView, music.getImagePath(), R.drawable.default_album_identify, false);
		// The maximum is the duration in milliseconds from getDuration. When the duration is
		// unknown it is 0, which gives the bar no range.
		seekBar.setMax(getDuration(music.getPath()));
		// The position is read once here, and onProgress keeps it moving after that.
		seekBar.setProgress(controller.getPlayer().getPosition());
	}

	/**
	 * 歌曲时长（毫秒），读不到时为 0
	 */
	private static int getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int duration = 0;
		try {
			retriever.setDataSource(path);
			// 没有时长时 parseInt(null) 抛出异常
			duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
		}
		// Release is tried even when reading failed.
		try {
			retriever.release();
		} catch (IOException e) {
		}
		return duration;
	}

	@Override
	public final void onFlagChanged(boolean playing) {
		playView.setText(playing ? R.string.bar_pause : R.string.bar_play);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_control_previous:
			MusicPlayService.sendAction(activity, "music_action_previous");
			break;
		case R.id.play_control_play:
			MusicPlayService.sendAction(activity, "music_action_toggle");
			break;
		case R.id.play_control_next:
			MusicPlayService.sendAction(activity, "music_action_next");
			break;
		case R.id.play_control_mode:
			PlayMode mode = controller.getPlayQueue().getPlayMode();
			// nextMode changes the object the queue returned, and the icon is then read from that
			// same object.
			mode.nextMode();
			modeView.setImageResource(mode.getModeIconWhite());
			break;
		}
	}

	@Override
	public final void onProgress(int position) {
		seekBar.setProgress(position);
	}

	@Override
	public final void onPlayStateChanged(boolean playing) {
	}

	@Override
	public final void onPlayError(Music music) {
	}

	/**
	 * Drag movements are ignored and only the release seeks, so one drag sends a single action.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 松手时跳到拖动的位置
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The value is the bar's progress, on the same millisecond scale as its maximum.
		MusicPlayService.sendActionWithValue(activity, "music_action_seek", seekBar.getProgress());
	}
}
