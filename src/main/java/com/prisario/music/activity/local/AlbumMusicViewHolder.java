/*
 * Holds one album-song row's views, image, menu, title and extra text, together with the adapter
 * that created it.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 专辑歌曲一行的控件
 */
final class AlbumMusicViewHolder {
	final AlbumMusicAdapter adapter;
	ImageView image;
	View menu;
	TextView title;
	TextView extra;

	AlbumMusicViewHolder(AlbumMusicAdapter adapter) {
		this.adapter = adapter;
	}
}
