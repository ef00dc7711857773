/*
 * Tests ImageRequest against a local GameServer. A PNG is fetched once, and later requests for the
 * same URL succeed without another network request, from the memory cache or, after it is evicted,
 * from elsewhere. A body that can't be decoded, or a path the server doesn't answer, gives a
 * failed request. Each test starts and stops its own server.
 */
package ru.pelraro.android.mytarget.core.async.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.android.mytarget.core.utils.ImageCache;
import ru.pelraro.stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * execute returns only after the listener has fired, and the listener's success flag must
	 * match isSuccess.
	 */
	private ImageRequest load(String path) {
		ImageRequest request = new ImageRequest(server.baseUrl() + path);
		final boolean[] outcome = new boolean[2];
		request.setExecuteListener((r, success) -> { outcome[0] = true; outcome[1] = success; });
		request.execute(context);
		assertTrue("listener told", outcome[0]);
		assertEquals(outcome[1], request.isSuccess());
		return request;
	}

	@Test
	public void imageIsFetchedOnceThenServedFromMemoryAndDisk() {
		// A red 4x3 bitmap is encoded as PNG so that width, height and a pixel can be checked
		// after decoding.
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.answer("/img.png", 200, "image/png", png.toByteArray());

		ImageRequest first = load("/img.png");
		assertTrue(first.isSuccess());
		assertEquals(4, first.getImage().getWidth());
		assertEquals(Color.RED, first.getImage().getPixel(1, 1));

		// The second load is served from the memory cache, keyed by the full URL.
		assertTrue(load("/img.png").isSuccess());
		assertNotNull(ImageCache.getCache().get(server.baseUrl() + "/img.png"));
		ImageCache.getCache().evictAll();
		// After evictAll the third load still succeeds, and the server saw just one fetch, so this
		// image did not come from the network.
		ImageRequest fromDisk = load("/img.png");
		assertTrue(fromDisk.isSuccess());
		assertEquals(3, fromDisk.getImage().getHeight());
		assertEquals(1, server.requests("/img.png").size());
	}

	@Test
	public void missingOrUndecodableImageFails() {
		server.answer("/bad.png", 200, "image/png", "not an image".getBytes());
		// A 200 reply whose body is not an image gives a failed request.
		ImageRequest bad = load("/bad.png");
		assertFalse(bad.isSuccess());
		assertFalse(load("/none.png").isSuccess());
		// The failed path was requested only once.
		assertEquals(1, server.requests("/none.png").size());
	}
}
