package ru.pelraro.android.mytarget.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import ru.pelraro.android.mytarget.Tracer;

/**
 * Image files under the app's cache dir, one per URL (named by the URL's MD5).
 */
public class DiskImageCache
{
	private static final String DIR_NAME = "mytarget_images";

	private final File dir;

	public static DiskImageCache openCache(Context context)
	{
		return new DiskImageCache(new File(context.getCacheDir(), DIR_NAME));
	}

	private DiskImageCache(File dir)
	{
		this.dir = dir;
		// The mkdirs result is not checked. If the dir cannot be made, each later put fails and
		// returns null.
		dir.mkdirs();
	}

	public File getFile(String url)
	{
		try
		{
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// BigInteger(1, …) reads the digest as positive, and %032x pads it to 32 hex digits so
			// a digest with leading zero bytes keeps a full-length name.
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		}
		catch (Exception e)
		{
			// This fallback runs only if MD5 or UTF-8 is unavailable. Hash-code names are shorter
			// and can collide between URLs.
			return new File(dir, Integer.toHexString(url.hashCode()));
		}
	}

	/**
	 * The decoded image kept for the URL, or null when there is none or it does not decode.
	 */
	public Bitmap get(String url)
	{
		File file = getFile(url);
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * Writes the stream to the URL's file; returns the file, or null when writing failed.
	 */
	public File put(InputStream inputStream, String url)
	{
		File file = getFile(url);
		// The data is written to a .tmp file first and renamed into place after, so get never
		// decodes a half-written image.
		File tmp = new File(dir, file.getName() + ".tmp");
		try
		{
			OutputStream out = new FileOutputStream(tmp);
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				// The input stream is read to its end but never closed here; the caller keeps
				// ownership of it.
				while ((n = inputStream.read(buffer)) != -1)
				{
					out.write(buffer, 0, n);
				}
			}
			finally
			{
				out.close();
			}
			// If the rename fails, the method falls through to delete the temp file and return
			// null.
			if (tmp.renameTo(file))
			{
				return file;
			}
		}
		catch (Exception e)
		{
			Tracer.d("DiskImageCache: cannot write " + url + ": " + e);
		}
		// This is reached on any failure and removes whatever partial temp file was left.
		tmp.delete();
		return null;
	}
}
