/*
 * Value object for one song as stored in the song table; equality and hash come from the id alone,
 * so two instances with different tags but the same id count as the same song in lists and queues.
 */
package com.prisario.music.entity;

import java.io.Serializable;

/**
 * 一首歌曲。id 为 0 表示没有歌曲；两首歌曲的 id 相同即相等。
 */
public final class Music implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String path;

	private String title = "";

	private String artist = "";

	private String album = "";

	public Music() {
	}

	public Music(int id, String path, String title, String artist, String album) {
		this.id = id;
		this.path = path;
		setTitle(title);
		setArtist(artist);
		setAlbum(album);
	}

	public final int getId() {
		return id;
	}

	public final String getPath() {
		return path;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		// Null becomes an empty string, so callers can use the title without a null check.
		this.title = title == null ? "" : title;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist == null ? "" : artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * 专辑图片按歌曲 id 查找
	 */
	public final int getImagePath() {
		// The song id doubles as the album-art lookup key.
		return id;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof Music && ((Music) o).id == id;
	}

	@Override
	public final int hashCode() {
		return id;
	}

	@Override
	public final String toString() {
		return title;
	}
}
