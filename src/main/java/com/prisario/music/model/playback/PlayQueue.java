/*
 * Moves a cursor through a song list for automatic advance and for user skips, with the play mode
 * choosing how. Every random move pushes the current song onto played first, and skipBackward pops
 * from it, so going back retraces the random path. load resets list, history and cursor together;
 * remove keeps the cursor on the same song or, if that song went, on the one that slid into its
 * place.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 播放队列：歌曲列表、当前位置（游标）和播放模式。随机模式下记录放过的歌曲，供“上一首”使用。
 */
public final class PlayQueue {

	private final ArrayList<Music> queue = new ArrayList<Music>();

	/**
	 * 随机模式下放过的歌曲
	 */
	private final ArrayList<Music> played = new ArrayList<Music>();

	private MusicSet musicSet = new MusicSet(0);

	private int index;

	/**
	 * When false, PlaybackController.update reloads the queue from the library even if not asked
	 * to; load sets it back to true.
	 */
	private boolean valid = true;

	private final PlayMode playMode = new PlayMode();

	private final Random random = new Random();

	public final ArrayList<Music> getQueue() {
		return queue;
	}

	public final MusicSet getMusicSet() {
		return musicSet;
	}

	public final int getSetId() {
		return musicSet.getId();
	}

	public final PlayMode getPlayMode() {
		return playMode;
	}

	public final boolean isValid() {
		return valid;
	}

	public final void setValid(boolean valid) {
		this.valid = valid;
	}

	public final boolean hasItems() {
		return !queue.isEmpty();
	}

	public final Music getCurrentMusic() {
		return queue.isEmpty() ? null : queue.get(index);
	}

	/**
	 * 游标处的歌曲，队列为空时返回 id 为 0 的歌曲
	 */
	public final Music next() {
		return queue.isEmpty() ? new Music() : queue.get(index);
	}

	/**
	 * 换成集合 set 的歌曲，游标放在 start（null 或不在其中时放在第一首）
	 */
	public final void load(MusicSet set, List<Music> musics, Music start) {
		musicSet = set;
		queue.clear();
		queue.addAll(musics);
		played.clear();
		// indexOf gives -1 when start is null or absent, and Math.max turns that into 0.
		index = Math.max(0, queue.indexOf(start));
		valid = true;
	}

	/**
	 * 重新读取同一集合的歌曲，游标尽量留在当前歌曲上
	 */
	public final void reload(List<Music> musics) {
		load(musicSet, musics, getCurrentMusic());
	}

	public final void add(QueueItem item) {
		queue.add(item.music);
	}

	/**
	 * 移除一首歌，返回移除的是否是当前歌曲
	 */
	public final boolean remove(Music music) {
		int position = queue.indexOf(music);
		if (position < 0) {
			return false;
		}
		queue.remove(position);
		// 随机模式下同一首可能放过多次，全部去掉
		played.removeAll(Collections.singleton(music));
		// Example: cursor 2, remove position 1, cursor becomes 1 and still points at the same
		// song.
		if (position < index) {
			index--;
		} else if (position == index) {
			// Removing the last song while it is current wraps the cursor: size 3 with cursor 2
			// becomes size 2 with cursor 0.
			if (index >= queue.size()) {
				index = 0;
			}
			return true;
		}
		return false;
	}

	public final void clear() {
		queue.clear();
		played.clear();
		index = 0;
		musicSet = new MusicSet(0);
	}

	/**
	 * 按播放模式移到下一首，返回是否还有下一首
	 */
	public final boolean advance() {
		if (queue.isEmpty()) {
			return false;
		}
		switch (playMode.getModeValue()) {
		case 0:
			// 单曲循环
			return true;
		case 1:
			// 顺序播放，到最后一首为止
			if (index + 1 >= queue.size()) {
				return false;
			}
			index++;
			return true;
		case 2:
			// Mode 2 wraps from the last song back to the first.
			index = (index + 1) % queue.size();
			return true;
		default:
			moveRandom();
			return true;
		}
	}

	public final boolean hasNext() {
		return advance();
	}

	/**
	 * 用户点“下一首”：单曲循环时也移动
	 */
	public final void skipForward() {
		if (queue.isEmpty()) {
			return;
		}
		if (playMode.getModeValue() == 3) {
			moveRandom();
		} else {
			// Non-random modes, single repeat included, step forward with wrap-around.
			index = (index + 1) % queue.size();
		}
	}

	/**
	 * 用户点“上一首”：随机模式下回到上一首放过的歌曲
	 */
	public final void skipBackward() {
		if (queue.isEmpty()) {
			return;
		}
		if (playMode.getModeValue() == 3 && !played.isEmpty()) {
			index = queue.indexOf(played.remove(played.size() - 1));
		} else {
			// Adding the size before the modulo keeps the result non-negative: cursor 0 in a queue
			// of 5 becomes 4.
			index = (index - 1 + queue.size()) % queue.size();
		}
	}

	public final void rewind() {
		index = 0;
	}

	/**
	 * 放过的记录只保留仍在队列中的歌曲
	 */
	public final void trimPlayed() {
		played.retainAll(queue);
	}

	private void moveRandom() {
		played.add(queue.get(index));
		if (queue.size() > 1) {
			// Drawing from size-1 values and shifting those at or past the cursor up by one never
			// picks the current song: cursor 1 in 4 songs, draw 1, gives 2.
			int next = random.nextInt(queue.size() - 1);
			index = next >= index ? next + 1 : next;
		}
	}
}
