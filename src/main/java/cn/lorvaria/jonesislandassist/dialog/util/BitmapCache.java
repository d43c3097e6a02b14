/*
 * In-memory cache for Volley's ImageLoader, keyed by URL, whose limit counts bitmap bytes rather
 * than entries.
 */
package cn.lorvaria.jonesislandassist.dialog.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 用的内存图片缓存
 */
public class BitmapCache implements ImageCache {
	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// 最多缓存10M图片
		int maxSize = 10 * 1024 * 1024;
		// LruCache drops the least recently used entries once the summed sizes exceed 10485760
		// bytes.
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows: a 100 x 100 ARGB_8888 bitmap has 400-byte rows and
				// counts as 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
