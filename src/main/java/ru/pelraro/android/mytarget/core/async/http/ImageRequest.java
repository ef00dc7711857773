/*
 * Loads a bitmap for its URL by checking the memory cache first, then the disk cache, and
 * downloading it only when both miss. A downloaded image is written to the disk cache and decoded
 * from the stored file. Any image that is found or decoded is then put into the memory cache. The
 * outcome is reported through onExecute, and getImage stays null when no image was obtained.
 */
package ru.pelraro.android.mytarget.core.async.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.utils.DiskImageCache;
import ru.pelraro.android.mytarget.core.utils.ImageCache;

public class ImageRequest extends AbstractHttpRequest {
	private Bitmap image;

	public Bitmap getImage() {
		return image;
	}

	public ImageRequest(final String url) {
		super(url);
	}

	@Override
	public void execute(final Context context) {
		super.execute(context);

		this.image = ImageCache.getCache().get(url);
		if (image == null) {
			this.image = DiskImageCache.openCache(context).get(url);
		}
		if (image != null) {
			// A disk hit is promoted into memory so the next request for this URL skips the disk.
			ImageCache.getCache().put(url, image);
			onExecute(true);
		} else {
			HttpURLConnection conn = null;
			try {
				Tracer.d("send image request: " + url);
				final URL connUrl = new URL(url);
				// Uses a plain HttpURLConnection with 20-second timeouts that follows redirects,
				// unlike the shared client.
				conn = (HttpURLConnection) connUrl.openConnection();
				conn.setReadTimeout(20000);
				conn.setConnectTimeout(20000);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("connection", "close");
				conn.connect();
				final int responseCode = conn.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					onExecute(false);
				} else {
					final InputStream inputStream = conn.getInputStream();
					// The stream goes straight to disk and is decoded from the saved file. A null
					// file or data that cannot be decoded reports failure.
					final File file = DiskImageCache.openCache(context).put(inputStream, url);
					if (file != null) {
						final Bitmap fileImage = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (fileImage != null) {
							image = fileImage;
							ImageCache.getCache().put(url, image);
							onExecute(true);
						} else {
							onExecute(false);
						}
					} else {
						onExecute(false);
					}
				}
				conn.disconnect();
			} catch (final Throwable e) {
				// Any throwable, including one raised during decoding, disconnects an open
				// connection and reports failure.
				Tracer.d("Error: " + e.getMessage());
				if (conn != null) {
					conn.disconnect();
				}
				onExecute(false);
			}
		}
	}

}
