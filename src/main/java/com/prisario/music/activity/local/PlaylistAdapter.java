/*
 * Binds the playlist screen's rows to the fragment's sets list: cover, name, song count and a menu
 * button per set. It reads the list and the inflater from the fragment on every call, so a
 * replaced list is seen after notifyDataSetChanged.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageManager;

import media.music.rmusicplayer.R;

final class PlaylistAdapter extends BaseAdapter {
	/*歌单界面*/
	final PlaylistFragment fragment;

	PlaylistAdapter(PlaylistFragment fragment) {
		this.fragment = fragment;
	}

	public final MusicSet getSet(int position) {
		//返回歌曲集合
		return (MusicSet) fragment.sets.get(position);
	}

	/**
	 * Returns 0 while sets is null.
	 */
	@Override
	public final int getCount() {
		//获得歌曲集合长度
		return fragment.sets != null ? fragment.sets.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		//获得歌曲集合
		return getSet(position);
	}

	@Override
	public final long getItemId(int position) {
		//返回索引
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlaylistViewHolder holder = null;
		// Inflates only when no recycled row is given; reused rows bring their holder in the tag.
		if (convertView == null) {
			//将xml控件转换为view视图
			convertView = fragment.inflater.inflate(R.layout.main_fragment_playlist_drag_item, null);
			//创建holder
			holder = new PlaylistViewHolder(this);
			//为holder赋值
			holder.image = (ImageView) convertView.findViewById(R.id.music_item_image);
			holder.menu = convertView.findViewById(R.id.music_item_menu);
			holder.title = (TextView) convertView.findViewById(R.id.music_item_title);
			holder.extra = (TextView) convertView.findViewById(R.id.music_item_extra);
			//设置tag
			convertView.setTag(holder);
		} else {
			//获得holder对象
			holder = (PlaylistViewHolder) convertView.getTag();
		}
		//获得歌曲集合
		MusicSet musicSet = getSet(position);
		//更新视图
		ImageManager.getInstance().display(holder.image, musicSet.getImagePath(), R.drawable.main_list_simple, true);
		holder.title.setText(musicSet.getName());
		// A set of 7 songs shows 7 followed by the fragment's suffix, which starts with a space.
		holder.extra.setText(new StringBuilder(String.valueOf(musicSet.getMusicCount())).append(fragment.countSuffix).toString());
		// A new listener per bind keeps the menu tied to the set now shown in a recycled row.
		holder.menu.setOnClickListener(new PlaylistItemMenuListener(this, musicSet));
		return convertView;
	}
}
