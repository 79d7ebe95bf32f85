/*
 * Keeps the song library in SQLite and builds song lists, counts and set lists from it. Songs,
 * stored sets, set members and play times each have their own table, and set 1 is created with the
 * database as the favourites set. Negative set ids are never stored: queryMusic turns each one
 * into a filter or join on the song table. Sort order comes from PlayerSettings, so
 * PlayerSettings.init must run before any song query, and init here must run before getInstance
 * returns an object.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.PlayerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

/**
 * 曲库：歌曲、歌曲集合（1 为我的最爱，2 起为歌单）、集合成员和播放记录，保存在 SQLite 中
 */
public final class MusicManager extends SQLiteOpenHelper {

	/**
	 * Set by init; getInstance returns null until then.
	 */
	private static MusicManager instance;

	/**
	 * 最近添加：七天内第一次扫描到的歌曲
	 */
	private static final long RECENT_ADD_TIME = 7L * 24 * 60 * 60 * 1000;

	/**
	 * 排序方式，下标与 PlayerSettings.getSortIndex 对应：标题、歌手、添加时间
	 */
	private static final String[] SORTS = { "m.title COLLATE NOCASE", "m.artist COLLATE NOCASE, m.title COLLATE NOCASE",
			"m.added DESC, m._id DESC" };

	/**
	 * getMusicList reads these five columns by position 0 to 4, so adding or moving a column means
	 * changing those reads.
	 */
	private static final String MUSIC_COLUMNS = "SELECT m._id, m.path, m.title, m.artist, m.album FROM music m";

	private final String favouriteName;

	private MusicManager(Context context) {
		super(context, "music.db", null, 1);
		favouriteName = context.getString(R.string.favorite);
	}

	public static void init(Context context) {
		instance = new MusicManager(context);
	}

	public static MusicManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE music (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, title TEXT,"
				+ " artist TEXT, album TEXT, folder TEXT, added INTEGER)");
		db.execSQL("CREATE TABLE music_set (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER)");
		db.execSQL("CREATE TABLE set_member (set_id INTEGER, music_id INTEGER, PRIMARY KEY (set_id, music_id))");
		db.execSQL("CREATE TABLE play_record (music_id INTEGER PRIMARY KEY, time INTEGER)");
		// Inserting _id 1 explicitly makes AUTOINCREMENT start later playlists at 2, which is how
		// the other methods tell playlists from the favourites set.
		db.execSQL("INSERT INTO music_set (_id, name, sort) VALUES (1, ?, 0)", new Object[] { favouriteName });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private Cursor queryMusic(MusicSet set) {
		String sql = MUSIC_COLUMNS;
		String order = " ORDER BY " + SORTS[PlayerSettings.getInstance().getSortIndex()];
		String[] args = null;
		switch (set.getId()) {
		case -1:
			break;
		case -2:
			sql += " JOIN play_record r ON r.music_id = m._id";
			order = " ORDER BY r.time DESC";
			break;
		case -3:
			sql += " WHERE m.added >= ?";
			// Seven days is 604,800,000 ms, so songs first saved within the last week match.
			args = new String[] { String.valueOf(System.currentTimeMillis() - RECENT_ADD_TIME) };
			break;
		case -4:
			sql += " WHERE m.artist = ?";
			args = new String[] { set.getName() };
			break;
		case -5:
			sql += " WHERE m.album = ?";
			args = new String[] { set.getName() };
			break;
		case -6:
			sql += " WHERE m.folder = ?";
			args = new String[] { set.getName() };
			break;
		// Every other id, including 1 and each playlist, reads set members by set id.
		default:
			sql += " JOIN set_member s ON s.music_id = m._id WHERE s.set_id = ?";
			args = new String[] { String.valueOf(set.getId()) };
		}
		return getReadableDatabase().rawQuery(sql + order, args);
	}

	public final ArrayList<Music> getMusicList(MusicSet set) {
		ArrayList<Music> list = new ArrayList<Music>();
		Cursor cursor = queryMusic(set);
		while (cursor.moveToNext()) {
			list.add(new Music(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 集合中的歌曲数；-6 时为文件夹数
	 */
	public final int getMusicCount(int setId) {
		// For -6 this counts distinct folders, not songs; other ids run the full song query just
		// to count its rows.
		Cursor cursor = setId == -6 ? getReadableDatabase().rawQuery("SELECT DISTINCT folder FROM music", null)
				: queryMusic(new MusicSet(setId));
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 按歌手（-4）、专辑（-5）或文件夹（-6）分组的集合
	 */
	public final ArrayList<MusicSet> getMusicSets(int setId) {
		// Any id other than -4 or -5 groups by folder.
		String column = setId == -4 ? "artist" : setId == -5 ? "album" : "folder";
		// The leading 0 is a placeholder id that readSets replaces with setId, and MAX(_id) gives
		// each group's highest song id as its image key.
		return readSets(setId, getReadableDatabase().rawQuery("SELECT 0, " + column + ", COUNT(*), MAX(_id) FROM music GROUP BY "
				+ column + " ORDER BY " + column + " COLLATE NOCASE", null));
	}

	private ArrayList<MusicSet> readSets(int setId, Cursor cursor) {
		ArrayList<MusicSet> sets = new ArrayList<MusicSet>();
		while (cursor.moveToNext()) {
			// A nonzero setId overrides the id column, so grouped sets all carry the group id
			// while playlists keep their own stored ids.
			MusicSet set = new MusicSet(setId != 0 ? setId : cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
			set.setImagePath(cursor.getInt(3));
			sets.add(set);
		}
		cursor.close();
		return sets;
	}

	private ArrayList<MusicSet> queryPlaylists(int firstId, int max) {
		// The LEFT JOIN keeps empty playlists in the result with a count of 0.
		return readSets(0, getReadableDatabase().rawQuery("SELECT s._id, s.name, COUNT(m.music_id), MAX(m.music_id)"
				+ " FROM music_set s LEFT JOIN set_member m ON m.set_id = s._id WHERE s._id >= ?"
				+ " GROUP BY s._id ORDER BY s.sort, s._id LIMIT ?",
				new String[] { String.valueOf(firstId), String.valueOf(max) }));
	}

	public final ArrayList<MusicSet> getPlaylists(boolean withFavourite) {
		// A limit of -1 means no upper bound in SQLite; firstId 1 includes the favourites set, 2
		// leaves it out.
		return queryPlaylists(withFavourite ? 1 : 2, -1);
	}

	public final ArrayList<MusicSet> getPlaylists(int max) {
		return queryPlaylists(2, max);
	}

	/**
	 * 保存歌单的排列次序
	 */
	public final void updatePlaylists(List sets) {
		SQLiteDatabase db = getWritableDatabase();
		for (Object set : sets) {
			db.execSQL("UPDATE music_set SET sort = ? WHERE _id = ?",
					new Object[] { ((MusicSet) set).getSort(), ((MusicSet) set).getId() });
		}
	}

	public final MusicSet createPlaylist(String name) {
		SQLiteDatabase db = getWritableDatabase();
		// The new playlist's sort is one above the current largest, so it lands last: with stored
		// sorts 0 and 3 it gets 4; COALESCE yields 1 for an empty table.
		db.execSQL("INSERT INTO music_set (name, sort) SELECT ?, COALESCE(MAX(sort), 0) + 1 FROM music_set",
				new Object[] { name });
		// last_insert_rowid is read on the same database handle right after the insert, which is
		// how the new id is learned.
		Cursor cursor = db.rawQuery("SELECT last_insert_rowid()", null);
		cursor.moveToFirst();
		MusicSet set = new MusicSet(cursor.getInt(0), name, 0);
		cursor.close();
		return set;
	}

	public final void renamePlaylist(int setId, String name) {
		getWritableDatabase().execSQL("UPDATE music_set SET name = ? WHERE _id = ?", new Object[] { name, setId });
	}

	public final void deletePlaylist(int setId) {
		SQLiteDatabase db = getWritableDatabase();
		// Members go before the set row so no membership rows are left pointing at a deleted set.
		db.execSQL("DELETE FROM set_member WHERE set_id = ?", new Object[] { setId });
		db.execSQL("DELETE FROM music_set WHERE _id = ?", new Object[] { setId });
	}

	public final void addMusicToSet(ArrayList musics, MusicSet set) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction makes the batch all or nothing and avoids a commit per row.
		db.beginTransaction();
		try {
			for (Object music : musics) {
				// The (set_id, music_id) primary key plus OR IGNORE skips songs already in the set
				// instead of failing the batch.
				db.execSQL("INSERT OR IGNORE INTO set_member (set_id, music_id) VALUES (?, ?)",
						new Object[] { set.getId(), ((Music) music).getId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public final void addPlayRecord(int musicId, long time) {
		// OR REPLACE keeps one row per song with its latest play time, which the recent-play list
		// sorts by.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO play_record (music_id, time) VALUES (?, ?)",
				new Object[] { musicId, time });
	}

	/**
	 * 删除歌曲，连同它在各集合中的成员关系和播放记录
	 */
	public final void deleteMusic(int musicId) {
		SQLiteDatabase db = getWritableDatabase();
		Object[] args = new Object[] { musicId };
		db.execSQL("DELETE FROM set_member WHERE music_id = ?", args);
		db.execSQL("DELETE FROM play_record WHERE music_id = ?", args);
		db.execSQL("DELETE FROM music WHERE _id = ?", args);
	}

	public final void updateMusic(Music music) {
		getWritableDatabase().execSQL("UPDATE music SET title = ?, artist = ?, album = ? WHERE _id = ?",
				new Object[] { music.getTitle(), music.getArtist(), music.getAlbum(), music.getId() });
	}

	/**
	 * 保存扫描到的歌曲：路径已存在时只更新标签，保留原来的 id 和添加时间
	 */
	public final void saveMusic(String path, String title, String artist, String album) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("artist", artist);
		values.put("album", album);
		SQLiteDatabase db = getWritableDatabase();
		// Update by path first; only when no row matched is a new one inserted, so a rescan keeps
		// the id, folder and added time.
		if (db.update("music", values, "path = ?", new String[] { path }) == 0) {
			values.put("path", path);
			// Folder is the parent directory, e.g. /music/a.mp3 gives /music; the folder groups
			// and the -6 filter match on this value.
			values.put("folder", new File(path).getParent());
			values.put("added", System.currentTimeMillis());
			db.insert("music", null, values);
		}
	}
}
