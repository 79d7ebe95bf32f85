/*
 * Binds the album screen's list to the fragment's musics, one row per song with cover, title,
 * artist and a menu button. The row matching selectedPosition is colored only while the fragment's
 * set is the one being played.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageManager;

import media.music.rmusicplayer.R;

final class AlbumMusicAdapter extends BaseAdapter {
	/*专辑详细的fragment*/
	final AlbumDetailFragment fragment;
	/*选择的位置*/
	public int selectedPosition;

	/**
	 * -1 means no row is highlighted. The value is updated by AlbumDetailFragment.onSongChanged.
	 */
	AlbumMusicAdapter(AlbumDetailFragment albumDetailFragment) {
		this.selectedPosition = -1;
		this.fragment = albumDetailFragment;
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public final Music getMusic(int position) {
		//获得歌曲
		return (Music) this.fragment.musics.get(position);
	}

	@Override
	public final int getCount() {
		// Gives 0 rows while the fragment has no list.
		return this.fragment.musics != null ? this.fragment.musics.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getMusic(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AlbumMusicViewHolder holder;
		// Inflates a row only when no recycled view is given; a reused row keeps its holder in the
		// tag.
		if (convertView == null) {
			view = this.fragment.inflater.inflate(R.layout.main_fragment_localmusic_list_item, null);
			holder = new AlbumMusicViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.music_item_image);
			holder.menu = view.findViewById(R.id.music_item_menu);
			holder.title = (TextView) view.findViewById(R.id.music_item_title);
			holder.extra = (TextView) view.findViewById(R.id.music_item_extra);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AlbumMusicViewHolder) convertView.getTag();
		}
		Music data = getMusic(position);
		ImageManager.getInstance().display(holder.image, data.getImagePath(),
				R.drawable.default_album_identify, true);
		holder.title.setText(data.getTitle());
		holder.extra.setText(data.getArtist());
		// The color is set on every bind, not just for the highlighted row, because a recycled
		// view may still carry the selected color from another position.
		view.setBackgroundColor(
				this.fragment.isCurrentSet && this.selectedPosition == position ? this.fragment.selectedColor
						: this.fragment.normalColor);
		// A new listener is made per bind so the menu acts on the song now shown, not the one the
		// recycled row held before.
		holder.menu.setOnClickListener(new LocalSongMenuListener(this, data));
		return view;
	}
}
