/*
 * LruCache measured in bytes: a 1000 by 1000 ARGB_8888 bitmap counts as 4,000,000 against
 * maxBytes.
 */
package com.jaltanix.photo;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按图片路径保存解码后的Bitmap，超出容量时先丢弃最久未用的
 */
public class BitmapCache extends LruCache<String, Bitmap> {

	public BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String path, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
