/*
 * Describes a group of songs, either a built-in view or a stored playlist, and maps its id to a
 * title string and a default image. Sets match on id plus name, which keeps two artist sets (both
 * id -4) apart; hashCode uses only the id, which stays consistent with that.
 */
package com.prisario.music.entity;

import com.prisario.music.model.playback.PlaybackController;

import java.io.Serializable;

import media.music.rmusicplayer.R;

/**
 * 歌曲集合。id：-1 全部歌曲，-2 最近播放，-3 最近添加，-4 歌手，-5 专辑，-6 文件夹（名字为歌手、专辑或文件夹路径），
 * 1 我的最爱，2 及以上为歌单。id 与名字都相同即相等。
 */
public final class MusicSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private int count;

	private int imagePath;

	private int sort;

	public MusicSet(int id) {
		this.id = id;
	}

	public MusicSet(int id, String name, int count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getMusicCount() {
		return count;
	}

	/**
	 * 集合中一首歌曲的 id，没有歌曲时为 0
	 */
	public final int getImagePath() {
		return imagePath;
	}

	public final void setImagePath(int imagePath) {
		this.imagePath = imagePath;
	}

	public final int getSort() {
		return sort;
	}

	public final void setSort(int sort) {
		this.sort = sort;
	}

	public final boolean isPlayingIn(PlaybackController controller) {
		// True only when the play queue's set has the same id and name, so playing one album does
		// not mark another album as playing.
		return equals(controller.getPlayQueue().getMusicSet());
	}

	public static int getTitleRes(int id) {
		switch (id) {
		case -4:
			return R.string.artist;
		case -5:
			return R.string.album;
		case -6:
			return R.string.folder;
		case -2:
			return R.string.recent_play;
		case -3:
			return R.string.recent_add;
		case 1:
			return R.string.favorite;
		// Any other id, such as -1, 0 or a playlist of 2 or more, falls back to the local-music
		// title.
		default:
			return R.string.local_music;
		}
	}

	public static int getDefaultImageRes(int id) {
		switch (id) {
		case -4:
			return R.drawable.default_artist;
		case -6:
			return R.drawable.main_folder;
		default:
			return R.drawable.default_album_identify;
		}
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof MusicSet)) {
			return false;
		}
		MusicSet other = (MusicSet) o;
		return other.id == id && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public final int hashCode() {
		return id;
	}

	@Override
	public final String toString() {
		return name;
	}
}
