/*
 * Decodes bitmaps for an ImageRequest from one of four sources, chosen by its type string: a raw
 * resource, the media store's album art for a music id, an asset path, or a file path. Streamed
 * sources go through decodeStream, which can pick a sample size from a bounds-only first pass;
 * album art repeats that sizing on a file descriptor. File and asset results may then be rotated
 * and center-cropped, and each of those steps recycles the bitmap it replaces. Read and decode
 * failures end in a null result rather than an exception.
 */
package com.prisario.music.model.image;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import com.prisario.music.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

    /**
     * Base URI for album art; loadMusicArt appends the request's musicId to it as the last path
     * segment.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * 获得图片的旋转角度
     */
    private static int readExifRotation(String path) {
	// Maps the EXIF orientation tag to 90, 180 or 270. Only the three plain rotations are
	// recognised, so mirrored values, a missing tag (-1) or any read failure give 0.
	int rotation = 0;
	int orientation;
	try {
	    ExifInterface exifInterface = new ExifInterface(path);
	    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	    switch (orientation) {
	    case ExifInterface.ORIENTATION_ROTATE_90:
		rotation = 90;
		break;
	    case ExifInterface.ORIENTATION_ROTATE_180:
		rotation = 180;
		break;
	    case ExifInterface.ORIENTATION_ROTATE_270:
		rotation = 270;
		break;
	    }
	} catch (Exception e) {
	}
	return rotation;
    }

    /**
     * 加载图片
     */
    public static Bitmap loadBitmap(Context context, ImageRequest request) {
	// equals is called on the literal, so a null type does not throw; a null or unrecognised type
	// matches no branch and returns null.
	Bitmap bitmap = null;
	if ("drawable".equals(request.type)) {
	    bitmap = loadDrawable(context, request);
	} else if ("music".equals(request.type)) {
	    bitmap = loadMusicArt(context, request);
	} else if ("assets".equals(request.type)) {
	    bitmap = loadAsset(context, request);
	} else if ("file".equals(request.type)) {
	    bitmap = loadFromFile(request);
	}
	return bitmap;
    }

    /**
     * 剪切bitmap
     */
    private static Bitmap centerCrop(Bitmap raw, float width, float height) {
	float left = 0;
	float top = 0;
	// A zero target dimension means no crop size was given, so raw comes back untouched and is not
	// recycled.
	if (raw == null || width == 0 || height == 0) {
	    return raw;
	}

	float scaleF = 0;
	Matrix matrix = new Matrix();
	// Compares aspect ratios by cross-multiplying. When raw is relatively wider, height sets the
	// scale and the excess width is split between both sides. Example: 200×100 into 50×50 gives
	// 200*50 > 100*50, so scaleF is 0.5, the scaled width is 100 and left is (50-100)*0.5 = -25.
	if (raw.getWidth() * height > raw.getHeight() * width) {
	    scaleF = height / raw.getHeight();
	    left = (width - raw.getWidth() * scaleF) * 0.5f;
	} else {
	    // When raw is relatively taller or the same shape, width sets the scale and the overflow
	    // is cut equally from top and bottom.
	    scaleF = width / raw.getWidth();
	    top = (height - raw.getHeight() * scaleF) * 0.5f;
	}
	matrix.postScale(scaleF, scaleF);
	matrix.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
	Bitmap target = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
	Canvas canvas = new Canvas(target);
	Paint paint = new Paint();
	canvas.drawBitmap(raw, matrix, paint);
	// raw is recycled once it has been drawn, so callers must use only the returned bitmap
	// afterwards.
	if (raw != null && raw != target) {
	    raw.recycle();
	}
	return target;
    }

    /**
     * 旋转bitmap
     */
    private static Bitmap rotate(Bitmap origin, int degree) {
	// Draws origin rotated about its centre into a bitmap with width and height swapped (kept for
	// 180), then recycles origin. A null origin is returned as is.
	if (origin == null) {
	    return origin;
	}
	float x = 0, y = 0;
	Matrix matrix = new Matrix();
	// (x, y) is where the original top-left corner must land in the output: (height, 0) for 90,
	// (width, height) for 180 and (0, width) for 270. values[2] and values[5] are where the centre
	// rotation put that corner, so translating by the difference fits the image exactly. Example:
	// 100×50 at 90 gives a 50×100 bitmap with that corner at (50, 0).
	matrix.setRotate(degree, origin.getWidth() / 2f, origin.getHeight() / 2f);
	boolean half = degree == 180;
	// The loaders here only ever pass 90, 180 or 270.
	x = (degree == 270 ? 0 : half ? origin.getWidth() : origin.getHeight());
	y = (degree == 90 ? 0 : half ? origin.getHeight() : origin.getWidth());
	float[] values = new float[9];
	matrix.getValues(values);
	float left = values[2];
	float top = values[5];
	matrix.postTranslate(x - left, y - top);

	Bitmap rotate = Bitmap.createBitmap(half ? origin.getWidth() : origin.getHeight(), half ? origin.getHeight() : origin.getWidth(), Bitmap.Config.RGB_565);
	Paint paint = new Paint();
	Canvas canvas = new Canvas(rotate);
	canvas.drawBitmap(origin, matrix, paint);
	if (origin != null && origin != rotate) {
	    origin.recycle();
	}
	return rotate;
    }

    /**
     * 从文件中加载图片
     */
    private static Bitmap loadFromFile(ImageRequest request) {
	Bitmap bitmap = null;
	InputStream inputStream = null;
	try {
	    inputStream = new FileInputStream(request.path);
	    bitmap = decodeStream(inputStream, request);
	    // A rotated request adds a quarter turn to the EXIF angle. EXIF 270 plus 90 gives 360,
	    // which the modulo test treats as no rotation, and 180 plus 90 gives 270.
	    int degree = readExifRotation(request.path);
	    if (request.isRotated()) {
		degree += 90;
	    }
	    if (degree % 360 != 0) {
		bitmap = rotate(bitmap, degree);
	    }

	    if (request.crop) {
		// setOrientation swaps width and height when orientation changes, so a rotated request
		// passes them back in their earlier order as the crop size.
		bitmap = centerCrop(bitmap, request.isRotated() ? request.height : request.width, request.isRotated() ? request.width : request.height);
	    }
	} catch (IOException e) {
	} finally {
	    // Closing happens in finally, so a decode or rotate failure does not leave the file open.
	    IoUtils.close(inputStream);
	}
	return bitmap;
    }

    /**
     * BitmapFactory.decodeStream 简单封装
     */
    private static Bitmap decodeStream(InputStream inputStream, ImageRequest request) throws IOException {
	BitmapFactory.Options options = new BitmapFactory.Options();
	// RGB_565 uses two bytes per pixel and has no alpha, the same config that rotate and
	// centerCrop draw into.
	options.inPreferredConfig = Bitmap.Config.RGB_565;
	options.inPurgeable = true;
	options.inInputShareable = true;

	// Downsampling needs both target dimensions; if either is zero, the image decodes at full
	// size.
	if (request.downsample && request.width != 0 && request.height != 0) {
	    options.inJustDecodeBounds = true;

	    // The bounds pass reads the stream, so it is marked here and rewound after.
	    inputStream = new BufferedInputStream(inputStream);
	    inputStream.mark(Integer.MAX_VALUE);
	    BitmapFactory.decodeStream(inputStream, null, options);
	    inputStream.reset();

	    // Each ratio is the source size divided by the target and rounded up. A sample size is set
	    // only when both exceed 1, and the larger one wins. Example: 1000×600 into 100×100 gives
	    // ratios 10 and 6, so inSampleSize is 10.
	    int heightRatio = (int) Math.ceil((float) options.outHeight / (float) request.height);
	    int widthRatio = (int) Math.ceil((float) options.outWidth / (float) request.width);

	    if (heightRatio > 1 && widthRatio > 1) {
		options.inSampleSize = (heightRatio <= widthRatio) ? widthRatio : heightRatio;
	    }
	    options.inJustDecodeBounds = false;
	}
	// When downsampling, this reads the rewound buffered stream; otherwise it reads the caller's
	// stream directly.
	return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * 加载专辑图片
     */
    private static Bitmap loadMusicArt(Context context, ImageRequest request) {
	Bitmap bitmap = null;
	AssetFileDescriptor fileDescriptor = null;
	try {
	    // An id of 0 returns null without querying the content resolver.
	    if (request.musicId == 0) {
		return bitmap;
	    }

	    Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, request.musicId);
	    fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inInputShareable = true;

	    if (request.downsample && request.width != 0 && request.height != 0) {
		options.inJustDecodeBounds = true;

		// Bounds are read from the descriptor with the same sample-size rule as decodeStream, then
		// the descriptor is decoded a second time below.
		BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

		int heightRatio = (int) Math.ceil((float) options.outHeight / (float) request.height);
		int widthRatio = (int) Math.ceil((float) options.outWidth / (float) request.width);

		if (heightRatio > 1 && widthRatio > 1) {
		    options.inSampleSize = (heightRatio <= widthRatio) ? widthRatio : heightRatio;
		}
		options.inJustDecodeBounds = false;
	    }
	    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
	} catch (Exception e) {
	} finally {
	    // The descriptor is closed whether or not decoding succeeded; a close failure is only
	    // printed.
	    if (fileDescriptor != null) {
		try {
		    fileDescriptor.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return bitmap;
    }

    /**
     * 加载asset中的图片
     */
    private static Bitmap loadAsset(Context context, ImageRequest request) {
	Bitmap bitmap = null;
	InputStream inputStream = null;
	try {
	    inputStream = context.getAssets().open(request.path);
	    bitmap = decodeStream(inputStream, request);
	    // Assets get no EXIF read; only a rotated request turns them, by a quarter turn, before
	    // the same crop as files.
	    if (request.isRotated()) {
		bitmap = rotate(bitmap, 90);
	    }

	    if (request.crop) {
		bitmap = centerCrop(bitmap, request.isRotated() ? request.height : request.width, request.isRotated() ? request.width : request.height);
	    }
	} catch (IOException e) {
	} finally {
	    IoUtils.close(inputStream);
	}
	return bitmap;
    }

    /**
     * 加载资源中的图片
     */
    private static Bitmap loadDrawable(Context context, ImageRequest request) {
	Bitmap bitmap = null;
	InputStream inputStream = null;
	try {
	    // musicId is used here as the raw resource id. Resources get no rotation or crop.
	    inputStream = context.getResources().openRawResource(request.musicId);
	    bitmap = decodeStream(inputStream, request);
	} catch (Exception e) {
	} finally {
	    IoUtils.close(inputStream);
	}
	return bitmap;
    }
}
