/*
 * Edits a song's title, album and artist in a dialog and saves them through MusicManager. It then
 * tells MusicPlayService to refresh the queue and, when the edited song is the one now playing,
 * the current track. The song comes from the serializable "music" argument.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.StringUtil;

import media.music.rmusicplayer.R;

public final class MusicEditDialog extends BaseDialogFragment implements OnClickListener {
	private Music music;
	private EditText nameEdit, albumEdit, artistEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Without a "music" argument, music stays null and the setText calls below throw.
			music = (Music) getArguments().getSerializable("music");
		}
		View root = inflater.inflate(R.layout.dialog_detail_edit, null);

		nameEdit = (EditText) root.findViewById(R.id.music_edit_name);
		albumEdit = (EditText) root.findViewById(R.id.music_edit_album);
		artistEdit = (EditText) root.findViewById(R.id.music_edit_artist);

		nameEdit.setText(music.getTitle());
		albumEdit.setText(music.getAlbum());
		artistEdit.setText(music.getArtist());

		root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_button_ok) {
			String albumText = albumEdit.getText().toString().trim();
			String nameText = nameEdit.getText().toString().trim();
			String artistText = artistEdit.getText().toString().trim();
			// All three fields must be non-empty after trimming. On failure the toast shows and
			// the return skips dismiss(), so the dialog stays open.
			if (StringUtil.isEmpty(albumText) || StringUtil.isEmpty(nameText)
					|| StringUtil.isEmpty(artistText)) {
				showToast(R.string.equize_edit_input_error);
				return;
			}
			// Changes the argument object and then saves it. The playing song is matched by id,
			// not by reference.
			music.setAlbum(albumText);
			music.setTitle(nameText);
			music.setArtist(artistText);
			MusicManager.getInstance().updateMusic(music);

			Music currentMusic = ((MyApplication) activity.getApplication()).playController
					.getPlayQueue().getCurrentMusic();
			if (currentMusic != null && music.getId() == currentMusic.getId()) {
				MusicPlayService.sendAction(activity,
						"opraton_action_update_music");
			}
			// Sent on every save, whether or not the edited song is the current one.
			MusicPlayService.sendAction(activity,
					"opraton_action_update_music_queue");
		}
		dismiss();
	}

}
