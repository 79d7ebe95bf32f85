package com.prisario.music.model.playback;

import static com.prisario.music.AppHost.idle;
import static org.junit.Assert.*;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.PlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {
	private final StringBuilder log = new StringBuilder();

	private PlayQueue queue(int mode, int size, int start) {
		PlayQueue q = new PlayQueue();
		while (q.getPlayMode().getModeValue() != mode) {
			q.getPlayMode().nextMode();
		}
		List<Music> m = new ArrayList<Music>();
		for (int i = 0; i < size; i++) {
			m.add(new Music(i, "/" + i, null, null, null));
		}
		q.load(new MusicSet(-1), m, m.get(start));
		return q;
	}

	private static int at(PlayQueue q) {
		return q.next().getId();
	}

	private String ramp() {
		for (int i = 0; i < 6; i++) {
			idle(i == 0 ? 0 : 80);
			log.append(VolumeController.getInstance().getVolume());
		}
		return log.toString();
	}

	/** advance/hasNext follow the play mode at the queue's ends; an empty queue yields the id-0 song. */
	@Test
	public void advanceFollowsMode() {
		PlayQueue q = new PlayQueue();
		assertFalse(q.advance());
		assertNull(q.getCurrentMusic());
		q.skipForward();
		q.skipBackward();
		assertEquals(0, at(q));
		q = queue(0, 3, 2);
		assertTrue(q.advance());
		assertEquals(2, at(q));
		q = queue(1, 3, 1);
		assertTrue(q.hasNext());
		assertEquals(2, at(q));
		assertFalse(q.hasNext());
		assertEquals(2, at(q));
		q = queue(2, 3, 2);
		assertTrue(q.advance());
		assertEquals(0, at(q));
		q = queue(3, 3, 1);
		for (int i = 0; i < 10; i++) {
			int was = at(q);
			assertTrue(q.advance());
			assertNotEquals(was, at(q));
		}
		q = queue(3, 1, 0);
		assertTrue(q.advance());
		assertEquals(0, at(q));
	}

	/** The user's skips move in single cycle too and wrap; previous in random mode retraces the played songs. */
	@Test
	public void skipsWrapAndRetraceRandom() {
		PlayQueue q = queue(0, 3, 2);
		q.skipForward();
		assertEquals(0, at(q));
		q.skipBackward();
		assertEquals(2, at(q));
		q.rewind();
		assertEquals(0, at(q));
		q = queue(3, 4, 0);
		int[] path = new int[5];
		for (int i = 1; i < 5; i++) {
			q.skipForward();
			path[i] = at(q);
			assertNotEquals(path[i - 1], path[i]);
		}
		for (int i = 3; i >= 0; i--) {
			q.skipBackward();
			assertEquals(path[i], at(q));
		}
		q.skipBackward();
		assertEquals(3, at(q));
	}

	/** remove keeps the cursor on the current song, or moves it to the next (wrapping); history forgets removed songs. */
	@Test
	public void removeKeepsCursor() {
		PlayQueue q = queue(2, 4, 2);
		assertFalse(q.remove(new Music(0, null, null, null, null)));
		assertEquals(2, at(q));
		assertFalse(q.remove(new Music(9, null, null, null, null)));
		assertTrue(q.remove(new Music(2, null, null, null, null)));
		assertEquals(3, at(q));
		assertTrue(q.remove(new Music(3, null, null, null, null)));
		assertEquals(1, at(q));
		q = queue(3, 2, 0);
		q.skipForward();
		q.skipForward();
		q.skipForward();
		q.remove(new Music(0, null, null, null, null));
		q.skipBackward();
		assertEquals(1, at(q));
	}

	/** PlayMode wraps from random (3) to single cycle (0) and keeps the choice. */
	@Test
	public void playModeWraps() {
		new PlayMode().setRandomMode();
		PlayMode p = new PlayMode();
		p.nextMode();
		assertEquals(0, p.getModeValue());
		assertEquals(0, new PlayMode().getModeValue());
	}

	/** VolumeFader ramps 0 up to the level and the level down to 0 before onFadeOut; fade off acts at once; a new fade keeps the first level. */
	@Test
	public void faderRamps() {
		VolumeFader f = new VolumeFader();
		f.listener = new FadeListener() {
			public void onFadeOut() {
				log.append("out" + VolumeController.getInstance().getVolume());
			}

			public void onFadeIn() {
				log.append("in" + VolumeController.getInstance().getVolume());
			}
		};
		VolumeController.getInstance().setVolume(4);
		f.fadeIn();
		ramp();
		f.fadeOut();
		assertEquals("in01234443210out044", ramp());
		log.setLength(0);
		f.fadeIn();
		idle(80);
		f.fadeOut();
		assertEquals("3210out044", ramp().substring(3));
		log.setLength(0);
		PlayerSettings.getInstance().setFadeEnabled(false);
		f.fadeIn();
		f.fadeOut();
		assertEquals("in4out4444444", ramp());
	}
}
