/*
 * Opens the playlist menu dialog for the set its row showed when bound, using the hosting
 * fragment's manager. One instance is made per bind.
 */
package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.PlaylistMenuDialog;
import com.prisario.music.entity.MusicSet;

final class PlaylistItemMenuListener implements View.OnClickListener {
	/*适配器*/
	final PlaylistAdapter adapter;
	/*歌单*/
	private final MusicSet set;

	PlaylistItemMenuListener(PlaylistAdapter adapter, MusicSet set) {
		this.adapter = adapter;
		this.set = set;
	}

	@Override
	public final void onClick(View v) {
		PlaylistMenuDialog.newInstance(set).show(adapter.fragment.getFragmentManager(), null);
	}
}
