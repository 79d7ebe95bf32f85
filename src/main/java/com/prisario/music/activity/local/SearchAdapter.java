/*
 * Shows the fragment's results, the filtered search hits, as rows with cover, title, artist and a
 * menu button. Positions therefore index results, not the full song list, and getMusic is what the
 * fragment uses to map a tap back to a song.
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

final class SearchAdapter extends BaseAdapter {
	/*搜索fragment*/
	final SearchFragment fragment;

	SearchAdapter(SearchFragment fragment) {
		this.fragment = fragment;
	}

	public final Music getMusic(int position) {
		//获得歌曲
		return (Music) fragment.results.get(position);
	}

	/**
	 * results starts as an empty list in the fragment, so 0 rows show until it is filled.
	 */
	@Override
	public final int getCount() {
		//返回结果集的长度
		return fragment.results != null ? fragment.results.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		//获得歌曲
		return getMusic(position);
	}

	@Override
	public final long getItemId(int position) {
		//获得索引值
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		// Inflates only when no recycled row is given; reused rows carry their holder in the tag.
		if (convertView == null) {
			//调用填充器，将xml转换为view
			convertView = fragment.inflater.inflate(R.layout.main_fragment_localmusic_list_item, null);
			holder = new SearchViewHolder(this);
			//获得holder内的view对象
			holder.image = (ImageView) convertView.findViewById(R.id.music_item_image);
			holder.menu = convertView.findViewById(R.id.music_item_menu);
			holder.title = (TextView) convertView.findViewById(R.id.music_item_title);
			holder.extra = (TextView) convertView.findViewById(R.id.music_item_extra);
			convertView.setTag(holder);
		} else {
			//获得holder对象
			holder = (SearchViewHolder) convertView.getTag();
		}
		//获得音乐
		Music data = getMusic(position);
		ImageManager.getInstance().display(holder.image, data.getImagePath(), R.drawable.default_album_identify,
				true);
		holder.title.setText(data.getTitle());
		holder.extra.setText(data.getArtist());
		// A listener is made per bind so the menu acts on the song now shown.
		holder.menu.setOnClickListener(new SearchItemMenuListener(this, data));
		return convertView;
	}
}
