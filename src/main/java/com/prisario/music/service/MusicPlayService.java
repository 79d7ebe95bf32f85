/*
 * Executes playback commands sent as started-service intents: the static send methods build an
 * intent from an action string and extras, and onStartCommand maps each action onto the
 * application's PlaybackController or its player and queue. Every action, recognised or not, then
 * ends with controller.update, which pushes the queue and current song to the UI; only the two
 * update actions ask it to reload from the library. onCreate registers the media button and a
 * RemoteControlClient, and onDestroy undoes both.
 */
package com.prisario.music.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.os.IBinder;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.model.playback.PlaybackController;
import com.prisario.music.model.playback.VolumeController;

/**
 * 播放服务：把收到的动作交给 PlaybackController 的播放器执行
 */
public final class MusicPlayService extends Service {

	private RemoteControlClient remoteControlClient;

	public static void sendAction(Context context, String action) {
		context.startService(new Intent(context, MusicPlayService.class).setAction(action));
	}

	public static void sendActionWithMusic(Context context, String action, Music music) {
		// Music is Serializable, which lets it travel as an extra; onStartCommand reads it back
		// under the key music.
		context.startService(new Intent(context, MusicPlayService.class).setAction(action).putExtra("music", music));
	}

	public static void sendActionWithValue(Context context, String action, int value) {
		context.startService(new Intent(context, MusicPlayService.class).setAction(action).putExtra("value", value));
	}

	/**
	 * 播放一个集合，从 music 开始，music 为 null 时从第一首开始
	 */
	public static void playMusic(Context context, MusicSet set, Music music) {
		context.startService(new Intent(context, MusicPlayService.class).setAction("music_action_play")
				.putExtra("set", set).putExtra("music", music));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		VolumeController volume = VolumeController.getInstance();
		volume.registerMediaButton();
		Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(volume.getReceiverName());
		// Media button presses routed through this PendingIntent reach the receiver component
		// named by VolumeController.
		remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, buttonIntent, 0));
		volume.registerClient(remoteControlClient);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; nothing runs then, not even update.
		if (intent == null || intent.getAction() == null) {
			return START_STICKY;
		}
		PlaybackController controller = ((MyApplication) getApplication()).playController;
		MusicPlayer player = controller.getPlayer();
		PlayQueue queue = controller.getPlayQueue();
		String action = intent.getAction();
		boolean reload = false;
		if ("music_action_play".equals(action)) {
			controller.play((MusicSet) intent.getSerializableExtra("set"), (Music) intent.getSerializableExtra("music"));
		} else if ("music_action_start".equals(action)) {
			player.resume();
		} else if ("music_action_pause".equals(action)) {
			player.pause();
		} else if ("music_action_toggle".equals(action)) {
			player.togglePlayPause();
		} else if ("music_action_next".equals(action)) {
			player.skipToNext();
		} else if ("music_action_previous".equals(action)) {
			player.skipToPrevious();
		} else if ("music_action_seek".equals(action)) {
			player.seekTo(intent.getIntExtra("value", 0));
		} else if ("music_action_next_with_random".equals(action)) {
			// Switching to random mode first makes the skip itself random.
			queue.getPlayMode().setRandomMode();
			player.skipToNext();
		} else if ("music_action_clear".equals(action)) {
			// Stop before clearing so the player is not left on a song that has left the queue;
			// reset then tells the UI.
			player.stop();
			queue.clear();
			controller.reset();
		} else if ("music_action_remove".equals(action)) {
			controller.remove((Music) intent.getSerializableExtra("music"));
		} else if ("opraton_action_update_music_queue".equals(action)
				|| "opraton_action_update_music".equals(action)) {
			// These two only set reload; the work happens in the update call below.
			reload = true;
		}
		controller.update(reload);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		VolumeController.getInstance().unregisterClient(remoteControlClient);
		VolumeController.getInstance().unregisterMediaButton();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
