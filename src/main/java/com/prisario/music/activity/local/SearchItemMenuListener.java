/*
 * Opens the song options dialog for the song its row showed when bound, passing the search
 * fragment's local set with it.
 */
package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.MusicOptionsDialog;
import com.prisario.music.entity.Music;

final class SearchItemMenuListener implements View.OnClickListener {
	/*搜索适配器*/
	final SearchAdapter adapter;
	/*歌曲*/
	private final Music music;

	SearchItemMenuListener(SearchAdapter adapter, Music music) {
		this.adapter = adapter;
		this.music = music;
	}

	@Override
	public final void onClick(View v) {
		//显示弹出框
		MusicOptionsDialog.newInstance(music, adapter.fragment.localSet).show(adapter.fragment.getFragmentManager(), null);
	}
}
