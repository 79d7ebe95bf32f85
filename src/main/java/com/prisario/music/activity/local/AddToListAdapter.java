/*
 * Feeds the add-songs list: each row shows one song from the fragment's musics with a checkbox
 * whose state is kept in the fragment's checked array at the same index. Songs already in the
 * fragment's existing collection are shown checked and disabled, so only new songs can be toggled.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageManager;

import media.music.rmusicplayer.R;

final class AddToListAdapter extends BaseAdapter {
	/*添加歌曲界面*/
	final AddToListFragment fragment;
	public int selectedPosition;

	AddToListAdapter(AddToListFragment fragment) {
		this.selectedPosition = -1;
		this.fragment = fragment;
	}

	private Music getMusic(int position) {
		return (Music) this.fragment.musics.get(position);
	}

	@Override
	public final int getCount() {
		// Returns 0 while the fragment's list is still null, so the list shows no rows instead of
		// failing.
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
		AddToListViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			view = this.fragment.inflater.inflate(R.layout.main_fragment_music_add_tolist_item, null);
			holder = new AddToListViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.music_item_image);
			holder.checkbox = (CheckBox) view.findViewById(R.id.music_item_checkbox);
			holder.title = (TextView) view.findViewById(R.id.music_item_title);
			holder.extra = (TextView) view.findViewById(R.id.music_item_extra);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AddToListViewHolder) convertView.getTag();
		}
		Music data = getMusic(position);
		ImageManager.getInstance().display(holder.image, data.getImagePath(),
				R.drawable.default_album_identify, true);
		holder.title.setText(data.getTitle());
		holder.extra.setText(data.getArtist());
		// setChecked fires whatever listener is attached, so the listener left over from the row's
		// previous position is cleared first; otherwise binding a recycled row would write this
		// row's state into another index of checked.
		holder.checkbox.setOnCheckedChangeListener(null);
		if (!this.fragment.existing.contains(data)) {
			holder.checkbox.setEnabled(true);
			holder.checkbox.setChecked(this.fragment.checked[position]);
			holder.checkbox.setOnCheckedChangeListener(new AddToListCheckListener(this, position));
		} else {
			holder.checkbox.setEnabled(false);
			holder.checkbox.setChecked(true);
		}
		return view;
	}
}
