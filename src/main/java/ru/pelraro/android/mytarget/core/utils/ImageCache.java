package ru.pelraro.android.mytarget.core.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of loaded images by URL, sized in kilobytes (an eighth of the VM's memory).
 */
public class ImageCache extends LruCache<String, Bitmap>
{
	private static ImageCache cache;

	public static synchronized ImageCache getCache()
	{
		if (cache == null)
		{
			// The limit is in kilobytes; for example, a 256 MB maxMemory gives 32768 KB.
			cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}
		return cache;
	}

	private ImageCache(int maxKb)
	{
		super(maxKb);
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap)
	{
		// Each entry counts at least 1 KB, so even tiny bitmaps count against the limit.
		return Math.max(1, bitmap.getByteCount() / 1024);
	}
}
