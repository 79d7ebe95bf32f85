/*
 * Shows the current play queue in a panel, with buttons to cycle the play mode, clear the queue
 * and close. onCreateView takes the queue and current song from the application's PlayQueue, sets
 * up CurrentListAdapter and adds this fragment to queueListeners. onMusicChanged and setQueue then
 * replace the shared queue and currentMusic fields and refresh the list.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BasePanelFragment;
import com.prisario.music.activity.base.MusicQueueListener;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

import media.music.rmusicplayer.R;

/**
 * Registers as a queue listener in onCreateView and unregisters in onDestroyView().
 */
public final class CurrentListFragment extends BasePanelFragment implements OnClickListener,
		OnItemClickListener, MusicQueueListener {
	private ImageView modeView;
	private TextView closeView;
	private ListView listView;
	private TextView deleteView;
	private TextView titleView;

	private MyApplication app;
	private PlayQueue playQueue;

	/**
	 * Package-private so CurrentListAdapter can read them; replaced by setQueue and
	 * onMusicChanged.
	 */
	ArrayList queue;
	Music currentMusic;

	private CurrentListAdapter adapter;
	private String titleText;

	private void updateModeIcon() {
		modeView.setImageResource(playQueue.getPlayMode().getModeIcon());
		titleText = activity.getString(playQueue.getPlayMode().getModeTitle());
		updateTitle();
	}

	private void updateTitle() {
		// A mode value of 0 shows only the mode title. Any other mode appends the music_queue
		// string formatted with adapter.getCount().
		if (playQueue.getPlayMode().getModeValue() != 0) {
			titleView.setText(titleText
					+ getString(R.string.music_queue, adapter.getCount()));
		} else {
			titleView.setText(titleText);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_current_list, null);
		listView = (ListView) view.findViewById(R.id.current_list_listview);
		titleView = (TextView) view.findViewById(R.id.current_list_title);
		closeView = (TextView) view.findViewById(R.id.current_list_close);
		modeView = (ImageView) view.findViewById(R.id.current_list_mode);
		deleteView = (TextView) view.findViewById(R.id.current_list_delete);

		app = (MyApplication) activity.getApplication();
		playQueue = app.playController.getPlayQueue();
		queue = playQueue.getQueue();
		currentMusic = playQueue.getCurrentMusic();
		// The adapter must exist before updateModeIcon runs, because updateTitle reads
		// adapter.getCount().
		adapter = new CurrentListAdapter(this);

		listView.setAdapter(adapter);
		updateModeIcon();
		closeView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		modeView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		scrollToCurrent();
		// Added only after every field is set, since the queue callbacks use adapter and
		// titleView.
		app.queueListeners.add(this);
		return view;
	}

	private void scrollToCurrent() {
		if (currentMusic != null && queue != null) {
			int index = queue.indexOf(currentMusic);
			// Index 0 is already at the top, and -1 means the song is not in the queue, so both
			// are skipped.
			if (index > 0) {
				listView.setSelection(index);
			}
		}
	}

	@Override
	public void onFlagChanged(boolean playing) {
	}

	@Override
	public void onIndexChanged(int index) {
	}

	@Override
	public void onMusicChanged(Music music) {
		currentMusic = music;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void setQueue(ArrayList queue) {
		this.queue = queue;
		updateTitle();
		scrollToCurrent();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// app is set only in onCreateView, so onDestroyView() can run without it.
		if (app != null) {
			app.queueListeners.remove(this);
		}
		super.onDestroyView();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_list_mode:
			// Moves the shared queue to its next play mode, then redraws the icon and title.
			playQueue.getPlayMode().nextMode();
			updateModeIcon();
			break;
		case R.id.current_list_delete:
			// Shown with the child fragment manager so the dialog's getParentFragment() is this
			// panel, which the dialog's clear action casts and dismisses.
			ConfirmDialog.newModeDialog(3)
					.show(getChildFragmentManager(), null);
			break;
		case R.id.current_list_close:
			dismiss();
			break;
		}
	}

	/**
	 * position indexes the current queue, and playback keeps the queue's existing source.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Music music = adapter.getMusic(position);
		MusicPlayService.playMusic(activity, playQueue.getMusicSet(), music);
	}

}
