/*
 * Feeds the owning CurrentListFragment's play queue to a ListView. It reads the owner's queue and
 * currentMusic fields on every call, so the owner must call notifyDataSetChanged after changing
 * them. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import media.music.rmusicplayer.R;

final class CurrentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private int playingColor, normalColor, artistColor;

	final CurrentListFragment owner;

	public CurrentListAdapter(CurrentListFragment fragment) {
		owner = fragment;
		inflater = LayoutInflater.from(owner.activity);
		playingColor = 0xff3da6f9;
		normalColor = 0xff3d3d3d;
		artistColor = 0xff7e7b83;
	}

	public final Music getMusic(int position) {
		// The queue is a raw list, so this cast throws if it holds anything other than Music.
		return (Music) owner.queue.get(position);
	}

	@Override
	public int getCount() {
		// A null queue shows an empty list instead of throwing.
		return owner.queue != null ? owner.queue.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMusic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.main_fragment_current_list_item, null);
			viewHolder = new ViewHolder(this);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.current_list_music_title);
			viewHolder.artist = (TextView) convertView
					.findViewById(R.id.current_list_music_artist);
			viewHolder.remove = convertView.findViewById(R.id.current_list_remove);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Music model = getMusic(position);

		// Matching uses equals, so every row equal to the current song is drawn in playingColor.
		if (owner.currentMusic != null && owner.currentMusic.equals(model)) {
			viewHolder.title.setTextColor(playingColor);
			viewHolder.artist.setTextColor(playingColor);
		} else {
			viewHolder.title.setTextColor(normalColor);
			viewHolder.artist.setTextColor(artistColor);
		}
		// Numbering starts at 1: position 0 shows "1. " followed by the title.
		viewHolder.title.setText((position + 1) + ". " + model.getTitle());
		viewHolder.artist.setText(" - " + model.getArtist());
		// Bound again on every call, because a recycled row would otherwise remove the song it
		// showed before.
		viewHolder.remove.setOnClickListener(new RemoveClickListener(this, model));
		return convertView;
	}
}
