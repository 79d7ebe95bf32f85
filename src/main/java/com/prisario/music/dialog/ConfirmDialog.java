/*
 * Shows a confirmation dialog whose message and OK action depend on an integer mode argument: 1
 * deletes a song file, 2 interrupts a music scan and 3 clears the play queue. The factories build
 * the argument Bundle, and onCreateView picks the message from the mode. onClick dismisses the
 * dialog, and for the OK button only it runs that mode's action through MusicManager,
 * MusicPlayService or the host.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.FileUtil;

import media.music.rmusicplayer.R;

public final class ConfirmDialog extends BaseDialogFragment implements OnClickListener {
	private int mode;
	private String titleText;
	private String messageText;

	/**
	 * For modes 2 and 3, which need no other arguments; mode 1 needs newDeleteDialog.
	 */
	public static ConfirmDialog newModeDialog(int mode) {
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	public static ConfirmDialog newDeleteDialog(MusicSet set, Music music) {
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		bundle.putSerializable("music", music);
		bundle.putSerializable("set", set);
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mode = getArguments().getInt("mode");
		// An unknown mode throws here, while the view is built, before any button can act.
		if (mode == 3) {// clear
			titleText = getString(R.string.clear);
			messageText = getString(R.string.clear_message);
		} else if (mode == 1) {// delete
			Music music = (Music) getArguments().getSerializable("music");
			titleText = getString(R.string.dlg_delete_file);
			messageText = getString(R.string.dlg_delete_file_tip, music != null ? music
					.getTitle() : "");
		} else if (mode == 2) {// quit scanner
			titleText = getString(R.string.opration);
			messageText = getString(R.string.scan_interrupt);
		} else {
			throw new IllegalArgumentException("Illegal mode : " + mode);
		}

		View root = inflater.inflate(R.layout.dialog_commen, null);

		TextView msgTextView = (TextView) root
				.findViewById(R.id.dialog_message);
		msgTextView.setText(messageText);

		root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

		return root;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first for both buttons, so the cancel button needs nothing else.
		dismiss();
		// Mode 3 requires getParentFragment() to be a CurrentListFragment, and mode 2 requires the host activity
		// to be a ScanMusicActivity; otherwise the casts throw.
		if (v.getId() == R.id.dialog_button_ok) {
			if (mode == 3) {
				MusicPlayService.sendAction(activity, "music_action_clear");
				((CurrentListFragment) getParentFragment()).dismiss();
			} else if (mode == 1) {
				Music music = (Music) getArguments().getSerializable("music");
				// Removes the database entry, then the file, then notifies playback. The OK path
				// needs both the "music" and "set" arguments to be non-null.
				MusicManager.getInstance().deleteMusic(music.getId());
				FileUtil.deleteFile(music.getPath());
				showToast(R.string.equize_edit_delete_success);

				// If the deleted song's set is the one now playing, the song is removed from the
				// live queue and the controller is updated. Otherwise only a queue-update action
				// with value 1 is sent.
				boolean update = ((MusicSet) getArguments().getSerializable("set"))
						.isPlayingIn(getController());
				if (update) {
					MusicPlayService.sendActionWithMusic(activity,
							"music_action_remove", music);
				} else {
					MusicPlayService.sendActionWithValue(activity,
							"opraton_action_update_music_queue",
							1);
				}
				if (update) {
					getController().update(false);
				}
			} else if (mode == 2) {
				((ScanMusicActivity) activity).interruptScan();
			} else {
				throw new IllegalArgumentException("Illegal mode : " + mode);
			}
		}
	}
}
