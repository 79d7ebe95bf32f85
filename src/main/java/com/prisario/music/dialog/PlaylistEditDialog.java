/*
 * Dialog for naming a playlist. With a null "set" argument it creates a playlist; otherwise it
 * renames that set and starts with its current name filled in. OK trims the name and rejects an
 * empty one with a toast while the dialog stays open. A valid name is saved through MusicManager,
 * and then reloadOpener tells the visible list to reload. Cancel only closes. PlaylistMenuDialog
 * shares reloadOpener.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.local.MainFragment;
import com.prisario.music.activity.local.PlaylistFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.StringUtil;

import media.music.rmusicplayer.R;

/**
 * 新建（set 为 null）或重命名歌单
 */
public final class PlaylistEditDialog extends BaseDialogFragment implements OnClickListener {
	private MusicSet set;
	private EditText nameEdit;

	public static PlaylistEditDialog newInstance(MusicSet set) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("set", set);
		PlaylistEditDialog dialog = new PlaylistEditDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Reloads whoever shows the playlists: the parent MainFragment, or else the fragment in the
	 * activity's container.
	 */
	static void reloadOpener(Fragment dialog) {
		Fragment parent = dialog.getParentFragment();
		// A dialog shown through MainFragment's child manager has that fragment as its parent, and
		// the parent takes priority over the container.
		if (parent instanceof MainFragment) {
			((MainFragment) parent).reload();
			return;
		}
		Fragment shown = dialog.getFragmentManager().findFragmentById(R.id.main_fragment_container);
		// Any other fragment in the container, or no fragment at all, gets no reload.
		if (shown instanceof PlaylistFragment) {
			((PlaylistFragment) shown).reloadSets();
		} else if (shown instanceof MainFragment) {
			((MainFragment) shown).reload();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		set = (MusicSet) getArguments().getSerializable("set");
		View root = inflater.inflate(R.layout.dialog_playlist_edit, null);

		TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
		nameEdit = (EditText) root.findViewById(R.id.dialog_edit);
		if (set == null) {
			titleView.setText(R.string.dlg_playlist_new);
		} else {
			titleView.setText(R.string.dlg_playlist_rename);
			nameEdit.setText(set.getName());
		}

		root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_button_ok) {
			// The name is trimmed first, so "  Jazz  " is saved as "Jazz".
			String name = nameEdit.getText().toString().trim();
			// 名字为空时提示，对话框不关闭
			if (StringUtil.isEmpty(name)) {
				showToast(R.string.dlg_playlist_name_empty);
				return;
			}
			if (set == null) {
				MusicManager.getInstance().createPlaylist(name);
			} else {
				// The set is found by its id, while the MusicSet held in the arguments keeps its
				// old name.
				MusicManager.getInstance().renamePlaylist(set.getId(), name);
			}
			// This is called before dismiss, while the dialog is still attached, because
			// reloadOpener needs its parent and fragment manager.
			reloadOpener(this);
		}
		// Reached after a successful OK and after any other clicked view, such as Cancel.
		dismiss();
	}
}
