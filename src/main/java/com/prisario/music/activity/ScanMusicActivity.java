/*
 * Walks external storage on a background thread, reads the tags of each file with a listed audio
 * extension and saves it through MusicManager, posting a running count to the screen. The volatile
 * scanning flag is shared by the worker and the UI thread. The worker checks it before each entry.
 * Whichever clears it first, the worker's completion runnable or interruptScan, is the one that
 * calls finishScan. finishScan updates and refreshes the playback controller and then closes the
 * activity, so songs saved before a stop are kept.
 */
package com.prisario.music.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.ConfirmDialog;
import com.prisario.music.model.data.MusicManager;

import java.io.File;

import media.music.rmusicplayer.R;

/**
 * 扫描外部存储中的音频文件，读取标签后存入曲库
 */
public final class ScanMusicActivity extends FragmentActivity {

	private static final String[] AUDIO_TYPES = { ".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".amr", ".mid" };

	private TextView progressView;

	/**
	 * The UI thread also writes this flag, and volatile makes the worker see a stop request at its
	 * next entry.
	 */
	private volatile boolean scanning;

	/**
	 * Only the worker thread touches this counter, inside saveMusic.
	 */
	private int found;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_music);
		progressView = (TextView) findViewById(R.id.scan_progress);
		scanning = true;
		new Thread() {
			@Override
			public void run() {
				scan(Environment.getExternalStorageDirectory());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This runs on the UI thread, the same thread as interruptScan, so the
						// check and the clear cannot interleave with it and finishScan runs only
						// once.
						if (scanning) {
							scanning = false;
							finishScan();
						}
					}
				});
			}
		}.start();
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a directory that cannot be read, so that directory is skipped
		// and the walk goes on.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!scanning) {
				return;
			}
			if (file.isDirectory()) {
				// The walk is depth-first, and the flag is checked at every level, so a stop
				// unwinds the recursion quickly.
				scan(file);
			} else if (isAudio(file.getName())) {
				saveMusic(file);
			}
		}
	}

	private static boolean isAudio(String name) {
		// The match ignores case and only looks at the end of the name: "Song.MP3" becomes
		// "song.mp3", which ends with ".mp3".
		String lower = name.toLowerCase();
		for (String type : AUDIO_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取标签，没有标签时标题用文件名，歌手和专辑用“未知”
	 */
	private void saveMusic(File file) {
		String name = file.getName();
		// isAudio guarantees the name has a dot, so "a.b.mp3" gives the fallback title "a.b".
		String title = name.substring(0, name.lastIndexOf('.'));
		String artist = null, album = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			title = orDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE), title);
			artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String unknown = getString(R.string.unknown);
		MusicManager.getInstance().saveMusic(file.getPath(), title, orDefault(artist, unknown), orDefault(album, unknown));
		// found is incremented before it is shown, so the first saved file shows 1.
		final String text = getString(R.string.scan_progress, ++found, file.getPath());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressView.setText(text);
			}
		});
	}

	private static String orDefault(String value, String defaultValue) {
		// A tag made only of whitespace counts as missing: "  " gives the default.
		return value == null || value.trim().length() == 0 ? defaultValue : value;
	}

	private void finishScan() {
		MyApplication app = (MyApplication) getApplication();
		// Both exits call this on the UI thread.
		app.playController.update(true);
		app.playController.refresh();
		finish();
	}

	@Override
	public void onBackPressed() {
		if (scanning) {
			// While a scan runs, Back only opens a confirmation dialog. The scan keeps going until
			// interruptScan is called or the walk completes.
			ConfirmDialog.newModeDialog(2).show(getSupportFragmentManager(), null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 停止扫描并退出，已扫描到的歌曲保留
	 */
	public final void interruptScan() {
		scanning = false;
		finishScan();
	}
}
