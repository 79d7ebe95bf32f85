/*
 * Builds and shows a single-choice popup of the sort orders, ticks the order saved in
 * PlayerSettings, and on a pick saves the chosen order and then tells the listener, so the
 * listener reads the new order when it reloads.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.prisario.music.util.PlayerSettings;

import media.music.rmusicplayer.R;

/**
 * 歌曲排序的弹出菜单，下标与 PlayerSettings 的排序方式相同：0 标题，1 歌手，2 添加时间
 */
public final class MusicSortPopup {
	private static final int[] titles = { R.string.sort_title, R.string.sort_artist, R.string.sort_time };

	public static void show(Activity activity, View anchor, final OnOrderChangedListener listener) {
		PopupMenu popup = new PopupMenu(activity, anchor);
		Menu menu = popup.getMenu();
		for (int i = 0; i < titles.length; i++) {
			// Each item's id and order equal its array index, so the id of a clicked item can be
			// saved directly as the sort index.
			menu.add(0, i, i, titles[i]);
		}
		// 单选，勾上保存的方式
		menu.setGroupCheckable(0, true, true);
		// The saved sort index must be 0, 1 or 2, or no item is found to tick.
		menu.findItem(PlayerSettings.getInstance().getSortIndex()).setChecked(true);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				PlayerSettings.getInstance().setSortIndex(item.getItemId());
				listener.onUpdate();
				return true;
			}
		});
		popup.show();
	}
}
