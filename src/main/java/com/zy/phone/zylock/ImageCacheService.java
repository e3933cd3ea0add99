/*
 * A lazily created singleton wrapping a HashMap from ad id to Bitmap; entries stay until clear is
 * called.
 */
package com.zy.phone.zylock;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The lock screen's ad images in memory, keyed by ad id. The image thread fills it while the main
 * thread reads it, so every method is synchronized.
 */
public class ImageCacheService {

	private static ImageCacheService instance;

	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ImageCacheService() {
	}

	public static synchronized ImageCacheService getInstance() {
		if (instance == null) {
			instance = new ImageCacheService();
		}
		return instance;
	}

	public synchronized Bitmap get(String adsId) {
		// null when no image is stored for adsId.
		return cache.get(adsId);
	}

	public synchronized void set(String adsId, Bitmap bitmap) {
		// A second set for the same id replaces the earlier bitmap.
		cache.put(adsId, bitmap);
	}

	public synchronized void clear() {
		// Drops every entry at once.
		cache.clear();
	}
}
