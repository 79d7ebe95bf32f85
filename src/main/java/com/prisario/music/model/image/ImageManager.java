/*
 * Process-wide entry point for images: it loads bitmaps through BitmapLoader either directly or,
 * for ImageViews, on a five-thread pool with results cached under the request's string key. init
 * must run before any load or display because it supplies the context, the cache and the pool.
 * display tags the view with the key, so a late result is only shown if the view still wants that
 * same request.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.music.rmusicplayer.R;

public final class ImageManager {

    Context context;

    private static ImageManager instance;

    ImageCache cache;

    private ExecutorService executor;

    private ImageManager() {
    }

    public static ImageManager getInstance() {
	if (instance == null) {
	    instance = new ImageManager();
	}
	return instance;
    }

    /**
     * 加载专辑图片
     */
    public final Bitmap loadAlbumArt(int musicId) {
	ImageRequest request = ImageRequest.createMusic(musicId, true);
	Bitmap bitmap = BitmapLoader.loadBitmap(context, request);
	// When no album art decodes, it falls back to a bundled drawable whose resource id travels in
	// musicId.
	if (bitmap == null) {
	    request = new ImageRequest("drawable");
	    request.musicId = R.drawable.default_album_identify;
	    bitmap = BitmapLoader.loadBitmap(context, request);
	}
	return bitmap;
    }

    /**
     * load bitmap from content
     */
    public final Bitmap load(ImageRequest imageRequest) {
	return BitmapLoader.loadBitmap(context, imageRequest);
    }

    public final void init(Context context) {
	this.context = context;
	this.cache = new ImageCache(context);
	executor = Executors.newFixedThreadPool(5);
    }

    /**
     * load image for imageview async,use {@link #loadAlbumArt(int)} if not use
     * cache
     */
    public final void display(ImageView imageView, int musicId, int defaultResId, boolean rotate) {
	ImageRequest request = ImageRequest.createMusic(musicId, rotate);
	display(imageView, request, defaultResId);
    }

    /**
     * display image async
     */
    public final void display(ImageView imageView, ImageRequest request, int defaultResId) {
	// The key includes every request field, so the same track at another size or orientation gets
	// its own cache entry and tag.
	String key = request.toString();
	imageView.setTag(key);
	Bitmap bitmap = cache.get(key);
	if (bitmap != null) {
	    imageView.setImageBitmap(bitmap);
	} else {
	    // The default image stays visible until the task's result arrives and still matches the
	    // tag.
	    imageView.setImageResource(defaultResId);
	    LoadImageTask task = new LoadImageTask(this, request, imageView);
	    task.executeOnExecutor(executor);
	}
    }

    /**
     * load raw
     */
    public final Bitmap loadRawAlbumArt(int musicId) {
	ImageRequest request = ImageRequest.createMusic(musicId, true);
	return BitmapLoader.loadBitmap(context, request);
    }

    public final void release() {
	// After release, cache and context are null, so init must run again before any further load or
	// display.
	cache.clear();
	cache = null;
	context = null;
	// Tasks already queued still finish; init makes a new pool.
	executor.shutdown();
    }
}
