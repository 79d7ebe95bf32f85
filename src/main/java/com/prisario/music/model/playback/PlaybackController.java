/*
 * Owns the player, listens to it, and forwards its events two ways: PlaybackListener objects
 * registered here are called directly on the thread the player reports from, while the
 * application's MusicQueueListener list is called through a main-looper handler. update and
 * onProgress share lastMusic: each progress tick compares the queue's current song with it and,
 * when the player has moved to another song on its own, runs update to push the new queue and song
 * to the UI.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prisario.music.activity.base.MusicQueueListener;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.ArrayList;

import media.music.rmusicplayer.R;

/**
 * 持有播放器并作为它的监听器，把播放状态、进度和队列变化转给界面
 */
public final class PlaybackController implements PlaybackListener {

	private final Context context;

	private final MusicPlayer player;

	/**
	 * Posts UI notifications to the main thread whatever thread the event arrived on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

	/**
	 * 上次通知界面时的歌曲，用来发现播放器内部（播放完成）换了歌
	 */
	private Music lastMusic;

	public PlaybackController(Context context) {
		this.context = context;
		player = new MusicPlayer(context, Looper.getMainLooper());
		player.setListener(this);
		// Headset plug broadcasts go to a HeadsetReceiver holding this controller.
		context.registerReceiver(new HeadsetReceiver(this), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	public final PlayQueue getPlayQueue() {
		return player.getQueue();
	}

	public final MusicPlayer getPlayer() {
		return player;
	}

	public final void addListener(PlaybackListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(PlaybackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 播放集合 set，从 music 开始（null 时从第一首）；加载失败时不开始并停止播放器，不跳到下一首
	 */
	public final void play(MusicSet set, Music music) {
		getPlayQueue().load(set, MusicManager.getInstance().getMusicList(set), music);
		player.play(getPlayQueue().next());
		// An empty set still reaches player.play, with the id-0 song from next; only a prepared
		// player is resumed.
		if (player.prepared) {
			player.resume();
		} else {
			player.stop();
		}
	}

	/**
	 * 从队列中移除一首歌；移除的是当前歌曲时接着放下一首
	 */
	public final void remove(Music music) {
		// Captured before the queue changes so the replacement song resumes only if playback was
		// running.
		boolean wasPlaying = player.isPlaying();
		if (getPlayQueue().remove(music)) {
			player.stop();
			if (getPlayQueue().hasItems()) {
				player.play(getPlayQueue().next());
				if (wasPlaying) {
					player.resume();
				}
			}
		}
	}

	/**
	 * 需要时重新读取队列，然后通知所有监听器
	 */
	public final void update(boolean reload) {
		PlayQueue queue = getPlayQueue();
		// A reload keeps the cursor on the current song when that song is still in the set.
		if (reload || !queue.isValid()) {
			queue.reload(MusicManager.getInstance().getMusicList(queue.getMusicSet()));
		}
		final Music current = queue.getCurrentMusic();
		lastMusic = current;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each listener gets the whole queue and the song captured before posting, not one
				// re-read when the post runs.
				for (MusicQueueListener listener : queueListeners()) {
					listener.setQueue(getPlayQueue().getQueue());
					listener.onMusicChanged(current);
				}
			}
		});
	}

	/**
	 * 曲库改变后通知界面
	 */
	public final void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (MusicQueueListener listener : queueListeners()) {
					listener.onRefresh();
				}
			}
		});
	}

	/**
	 * 队列清空后通知界面
	 */
	public final void reset() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (MusicQueueListener listener : queueListeners()) {
					listener.onReset();
				}
			}
		});
	}

	private ArrayList<MusicQueueListener> queueListeners() {
		// A copy, so a listener may add or remove itself while being notified.
		return new ArrayList<MusicQueueListener>(((MyApplication) context.getApplicationContext()).queueListeners);
	}

	@Override
	public final void onPlayStateChanged(final boolean playing) {
		for (PlaybackListener listener : new ArrayList<PlaybackListener>(listeners)) {
			listener.onPlayStateChanged(playing);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (MusicQueueListener listener : queueListeners()) {
					listener.onFlagChanged(playing);
				}
			}
		});
	}

	@Override
	public final void onPlayError(Music music) {
		Toast.makeText(context, context.getString(R.string.play_error, music.getTitle()), Toast.LENGTH_SHORT).show();
		for (PlaybackListener listener : new ArrayList<PlaybackListener>(listeners)) {
			listener.onPlayError(music);
		}
	}

	@Override
	public final void onProgress(int position) {
		Music current = getPlayQueue().getCurrentMusic();
		// Songs compare by id, so reloading the same song does not trigger update; update resets
		// lastMusic, so this fires once per change.
		if (current != null && !current.equals(lastMusic)) {
			update(false);
		}
		for (PlaybackListener listener : new ArrayList<PlaybackListener>(listeners)) {
			listener.onProgress(position);
		}
	}
}
