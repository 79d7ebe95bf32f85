/*
 * Song menu opened with a song and its set as arguments. The first row opens MusicEditDialog for
 * the song, and the second opens a delete confirmation for the song in that set. Either way, this
 * dialog closes after it launches the next one.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.Arrays;

import media.music.rmusicplayer.R;

/**
 * 歌曲菜单：0 编辑，1 删除
 */
public final class MusicOptionsDialog extends BaseDialogFragment implements OnItemClickListener {

	public static MusicOptionsDialog newInstance(Music music, MusicSet set) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("music", music);
		bundle.putSerializable("set", set);
		MusicOptionsDialog dialog = new MusicOptionsDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title is the song's title. The rows are fixed, so position 0 is edit and 1 is
		// delete.
		return inflateChoices(inflater, ((Music) getArguments().getSerializable("music")).getTitle(),
				Arrays.asList(getString(R.string.dlg_choice_edit), getString(R.string.dlg_choice_delete)), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 先显示下一个对话框，再关闭本对话框
		if (position == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("music", getArguments().getSerializable("music"));
			MusicEditDialog dialog = new MusicEditDialog();
			dialog.setArguments(bundle);
			// This uses this dialog's fragment manager, which is still valid because dismiss comes
			// afterwards.
			dialog.show(getFragmentManager(), null);
		} else {
			ConfirmDialog.newDeleteDialog((MusicSet) getArguments().getSerializable("set"),
					(Music) getArguments().getSerializable("music")).show(getFragmentManager(), null);
		}
		dismiss();
	}
}
