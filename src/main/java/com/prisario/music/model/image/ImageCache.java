/*
 * In-memory bitmap cache keyed by string, dropping least recently used entries once their byte
 * total passes the limit.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，最多占用八分之一的可用内存
 */
public final class ImageCache {

	private final LruCache<String, Bitmap> cache;

	public ImageCache(Context context) {
		// The limit is in bytes because sizeOf returns each bitmap's byte count; a 256 MB heap
		// limit gives 32 MB.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public final Bitmap get(String key) {
		return cache.get(key);
	}

	public final void put(String key, Bitmap bitmap) {
		// LruCache throws on null values, so null bitmaps are dropped here.
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public final void clear() {
		cache.evictAll();
	}
}
