/*
 * Holds the title, artist and remove views of one play-queue row.
 */
package com.prisario.music.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * 播放队列一行的视图，存在该行的 tag 中
 */
final class ViewHolder {
	TextView title;
	TextView artist;
	View remove;

	ViewHolder(CurrentListAdapter adapter) {
	}
}
