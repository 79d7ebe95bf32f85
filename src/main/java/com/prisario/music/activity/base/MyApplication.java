/*
 * Sets up the app-wide singletons once per process, then creates the single PlaybackController and
 * holds the listener list that screens share.
 */
package com.prisario.music.activity.base;

import android.app.Application;

import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageManager;
import com.prisario.music.model.playback.PlaybackController;
import com.prisario.music.model.playback.VolumeController;
import com.prisario.music.util.PlayerSettings;

import java.util.ArrayList;

public final class MyApplication extends Application {

	public PlaybackController playController;

	/**
	 * Screens add themselves in their create callbacks and remove themselves when destroyed. The
	 * list is a plain ArrayList, read and written from those lifecycle methods.
	 */
	public ArrayList<MusicQueueListener> queueListeners = new ArrayList<MusicQueueListener>();

	@Override
	public void onCreate() {
		super.onCreate();
		PlayerSettings.init(this);
		MusicManager.init(this);
		ImageManager.getInstance().init(this);
		VolumeController.getInstance().init(this);
		// The controller is built last, after settings, the library, images and volume are set up.
		playController = new PlaybackController(this);
	}
}
