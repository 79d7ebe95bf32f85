/*
 * Shows lyrics for the current song, read from a .lrc file whose path is the song's path with the
 * extension changed. BaseFragment's onResume and onMusicChanged both end up in onSongChanged. It
 * reads the file again each time and shows a placeholder string when there are no lyrics.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import media.music.rmusicplayer.R;

/***播放界面第 1 页：歌曲旁边同名 .lrc 文件中的歌词*/
public final class LyricFragment extends BaseFragment {
	private TextView lyricView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.music_play_lyric, null);
		lyricView = (TextView) rootView.findViewById(R.id.lyric_text);
		return rootView;
	}

	@Override
	public final void onSongChanged(Music music) {
		String lyric = music == null ? null : readLyric(music.getPath());
		lyricView.setText(lyric == null ? getString(R.string.lyric_none) : lyric);
	}

	/**
	 * 去掉时间标签 [mm:ss.xx] 和 [ar:...] 这类信息行，没有歌词时返回 null
	 */
	private static String readLyric(String path) {
		// For example, "/music/a.mp3" gives "/music/a.lrc".
		File file = new File(path.substring(0, path.lastIndexOf('.')) + ".lrc");
		if (!file.isFile()) {
			return null;
		}
		StringBuilder lyric = new StringBuilder();
		BufferedReader reader = null;
		try {
			// The file is always decoded as UTF-8.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every time tag on the line is removed: "[00:12.50][01:40.00]Chorus" becomes
				// "Chorus", and "[00:12:50]" is matched as well.
				line = line.replaceAll("\\[\\d+:\\d+([.:]\\d+)?\\]", "").trim();
				// A line made only of tags is now empty and is dropped. A header line that fills
				// the whole line, such as "[ti:Name]", is dropped too.
				if (line.length() > 0 && !line.matches("\\[[a-zA-Z]+:.*\\]")) {
					lyric.append(line).append('\n');
				}
			}
		} catch (IOException e) {
			// A read failure shows the placeholder rather than partial lyrics, and finally still
			// closes the reader.
			return null;
		} finally {
			IoUtils.close(reader);
		}
		// A file that holds only tags or headers counts as having no lyrics.
		return lyric.length() == 0 ? null : lyric.toString();
	}
}
