/*
 * Dialog that lists playlists from MusicManager. Choosing one copies every song of the "set"
 * argument into that playlist. After the copy, if that playlist is the one playing, the play queue
 * is invalidated and reloaded. Then listeners are refreshed through the controller, a toast is
 * shown and the dialog closes.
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

import java.util.ArrayList;

import media.music.rmusicplayer.R;

/**
 * 把 set 的全部歌曲加入我的最爱或一个歌单
 */
public final class AddMusicDialog extends BaseDialogFragment implements OnItemClickListener {
	private ArrayList<MusicSet> sets;

	public static AddMusicDialog newInstance(MusicSet set) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("set", set);
		AddMusicDialog dialog = new AddMusicDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is kept in a field so onItemClick can map the clicked position back to the same
		// MusicSet.
		sets = MusicManager.getInstance().getPlaylists(true);
		// 每行显示歌单名（MusicSet.toString）
		return inflateChoices(inflater, getString(R.string.dlg_add_to), sets, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MusicSet target = sets.get(position);
		MusicSet source = (MusicSet) getArguments().getSerializable("set");
		// The source songs are read when the row is clicked, not when the dialog opened.
		MusicManager.getInstance().addMusicToSet(MusicManager.getInstance().getMusicList(source),
				target);
		// 目标正在播放时，队列需要重新加载
		if (getController().getPlayQueue().getSetId() == target.getId()) {
			getController().getPlayQueue().setValid(false);
			MusicPlayService.sendAction(activity, "opraton_action_update_music_queue");
		}
		// This runs whether or not the target is playing, so open lists reread the library.
		getController().refresh();
		showToast(R.string.dlg_added);
		dismiss();
	}
}
