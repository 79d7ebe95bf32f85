/*
 * Keeps the views of one search row, so a recycled row tagged with its holder is rebound without
 * new lookups.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder {
	/*搜索界面适配器*/
	final SearchAdapter adapter;
	/*歌曲图标*/
	ImageView image;
	/*标题*/
	TextView title;
	/*附加信息*/
	TextView extra;
	/*歌曲菜单按钮*/
	View menu;

	SearchViewHolder(SearchAdapter adapter) {
		this.adapter = adapter;
	}
}
