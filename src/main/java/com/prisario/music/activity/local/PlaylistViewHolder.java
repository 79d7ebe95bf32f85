/*
 * Holds one playlist row's views, image, menu, title and extra text, together with the adapter
 * that created it.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 歌单一行的控件
 */
final class PlaylistViewHolder {
	final PlaylistAdapter adapter;
	ImageView image;
	View menu;
	TextView title;
	TextView extra;

	PlaylistViewHolder(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}
}
