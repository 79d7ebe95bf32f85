/*
 * Holds one add-to-list row's views, image, checkbox, title and extra text, together with the
 * adapter that created it.
 */
package com.prisario.music.activity.local;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 添加歌曲界面一行的控件
 */
final class AddToListViewHolder {
	final AddToListAdapter adapter;
	ImageView image;
	CheckBox checkbox;
	TextView title;
	TextView extra;

	AddToListViewHolder(AddToListAdapter adapter) {
		this.adapter = adapter;
	}
}
