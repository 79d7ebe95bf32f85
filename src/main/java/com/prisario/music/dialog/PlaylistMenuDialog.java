/*
 * Menu for one playlist: row 0 opens PlaylistEditDialog to rename it, and row 1 deletes it.
 * Deleting reloads the list that opened the menu. If the deleted playlist is the one playing, it
 * also tells MusicPlayService to clear the queue.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;

import java.util.Arrays;

import media.music.rmusicplayer.R;

/**
 * 歌单菜单：0 重命名，1 删除
 */
public final class PlaylistMenuDialog extends BaseDialogFragment implements OnItemClickListener {
	private MusicSet set;

	public static PlaylistMenuDialog newInstance(MusicSet set) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("set", set);
		PlaylistMenuDialog dialog = new PlaylistMenuDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		set = (MusicSet) getArguments().getSerializable("set");
		return inflateChoices(inflater, set.getName(),
				Arrays.asList(getString(R.string.dlg_choice_rename), getString(R.string.dlg_choice_delete)), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// The edit dialog is shown through this dialog's own fragment manager, so it gets the
			// same parent fragment and its reloadOpener reaches the same list.
			PlaylistEditDialog.newInstance(set).show(getFragmentManager(), null);
		} else {
			MusicManager.getInstance().deletePlaylist(set.getId());
			// The reload runs before dismiss, while this dialog still has its parent and fragment
			// manager.
			PlaylistEditDialog.reloadOpener(this);
			// 删除的是正在播放的歌单时清空队列
			if (set.isPlayingIn(getController())) {
				MusicPlayService.sendAction(activity, "music_action_clear");
			}
		}
		// The dialog closes after either choice.
		dismiss();
	}
}
