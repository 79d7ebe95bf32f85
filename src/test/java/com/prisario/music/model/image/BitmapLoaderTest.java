/*
 * Checks ImageManager.load on JPEGs made on the fly. jpeg() draws a red left half and a blue right
 * half, sets an EXIF orientation and returns a file request; load() reports the size plus a letter
 * for each sampled pixel. Tests cover rotation, center crop, downsampling, and a display still
 * queued when the images are released. Native graphics mode makes real pixels available to sample.
 */
package com.prisario.music.model.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
	private static ImageRequest jpeg(int w, int h, String exif) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		// Blue fills x from w/2 to w, so before rotation red is on the left and blue on the right.
		c.drawRect(w / 2, 0, w, h, p);
		File f = File.createTempFile("img", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 keeps the two halves' colours clear of the R/B thresholds.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface e = new ExifInterface(f.getPath());
		e.setAttribute(ExifInterface.TAG_ORIENTATION, exif);
		e.saveAttributes();
		return ImageRequest.createFile(f.getPath());
	}

	private static String load(ImageRequest r, int... xy) {
		Bitmap b = ImageManager.getInstance().load(r);
		String s = b == null ? "null" : b.getWidth() + "x" + b.getHeight();
		for (int i = 0; b != null && i < xy.length; i += 2) {
			// Only x is bounds-checked; an x past the width gives pixel 0, which reads as "?".
			int p = xy[i] < b.getWidth() ? b.getPixel(xy[i], xy[i + 1]) : 0;
			// Red above 160 with blue under 90 gives R, the reverse gives B, anything else gives
			// ?.
			s += Color.red(p) > 160 && Color.blue(p) < 90 ? "R" : Color.blue(p) > 160 && Color.red(p) < 90 ? "B" : "?";
		}
		return s;
	}

	/** EXIF 8 (270) turns 200x100 red|blue into 100x200, blue on top. */
	@Test
	public void exif270() throws Exception {
		// The 270° turn moves the blue right half to the top: (50,50) is blue and (50,150) is red.
		assertEquals("100x200BR", load(jpeg(200, 100, "8"), 50, 50, 50, 150));
	}

	/** Rotation: EXIF 90 puts red on top; 180 keeps the size, halves swapped. */
	@Test
	public void rotation() throws Exception {
		assertEquals("100x200RB", load(jpeg(200, 100, "6"), 50, 50, 50, 150));
		assertEquals("200x100BR", load(jpeg(200, 100, "3"), 50, 50, 150, 50));
	}

	/** centerCrop: covers the target, keeps the middle, scales by the fitting side. */
	@Test
	public void crop() throws Exception {
		ImageRequest r = jpeg(200, 100, "1");
		r.crop = true;
		r.width = 100;
		r.height = 100;
		// 200x100 into 100x100 keeps scale 1 from the height and crops columns 50..150, so x 25 is
		// red and x 75 is blue.
		assertEquals("100x100RB", load(r, 25, 50, 75, 50));
		r.height = 25;
		// For 100x25 the width fits at half scale (100x50), then the middle 25 rows are kept.
		assertEquals("100x25RB", load(r, 25, 12, 75, 12));
	}

	/** Sampling by the larger ratio, only when both sides exceed the request. */
	@Test
	public void sampling() throws Exception {
		ImageRequest r = jpeg(400, 200, "1");
		r.downsample = true;
		r.width = 100;
		r.height = 100;
		// Ratios 400/100 = 4 and 200/100 = 2; sampling by 4 gives 100x50.
		assertEquals("100x50", load(r));
		r.height = 300;
		// A height of 300 exceeds the 200-pixel source, so no sampling happens.
		assertEquals("400x200", load(r));
	}

	/** A display still queued when the images are released finishes and shows its image. */
	@Test
	public void displayQueuedOverRelease() throws Exception {
		ArrayList<Runnable> queued = new ArrayList<>();
		// Background tasks are collected instead of run, so release() happens while the display is
		// still queued.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageManager.getInstance().display(view, jpeg(200, 100, "1"), 0);
		ImageManager.getInstance().release();
		queued.get(0).run();
		// Running the main looper lets the finished task set the drawable.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}
}
