/*
 * Tests how AbstractHttpRequest builds its final URL. The request's own params are URL-encoded and
 * override device fingerprint values with the same name. If collecting the fingerprint fails, the
 * URL carries only the own params. Each URL is built on a separate thread that the test joins.
 */
package ru.pelraro.android.mytarget.core.async.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractHttpRequestTest {
	/** Builds the final URL off the main thread, where the fingerprint is collected. */
	private static String finalUrl(final Context context, Map<String, String> params) throws Exception {
		// An empty anonymous subclass is enough, since only getFinalUrl is used.
		final AbstractHttpRequest request = new AbstractHttpRequest("http://ads.test/mobile/", params) {};
		final AtomicReference<String> url = new AtomicReference<>();
		Thread thread = new Thread(() -> url.set(request.getFinalUrl(context)));
		thread.start();
		thread.join();
		return url.get();
	}

	@Test
	public void finalUrlCarriesFingerprintAndOwnParamsWinEncoded() throws Exception {
		Map<String, String> params = new HashMap<>();
		// "my os&more" is form-encoded as my+os%26more, with + for the space and %26 for &. It
		// replaces the fingerprint's own os value, so os=Android is absent.
		params.put("os", "my os&more");
		params.put("formats", "fullscreen");
		String url = finalUrl(RuntimeEnvironment.getApplication(), params);

		assertTrue(url, url.startsWith("http://ads.test/mobile/?"));
		assertTrue(url, url.contains("os=my+os%26more"));
		assertTrue(url, !url.contains("os=Android"));
		assertTrue(url, url.contains("formats=fullscreen"));
		// osver, advertising_id and app come from the device and context, and app is the package
		// name.
		assertTrue(url, url.contains("osver="));
		assertTrue(url, url.contains("advertising_id="));
		assertTrue(url, url.contains("app=" + RuntimeEnvironment.getApplication().getPackageName()));
	}

	@Test
	public void finalUrlIsBuiltWhenCollectingFails() throws Exception {
		// A context whose getResources throws makes fingerprint collection fail. The URL is still
		// built, with formats as its only param.
		Context broken = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				throw new IllegalStateException("no resources");
			}
		};
		Map<String, String> params = new HashMap<>();
		params.put("formats", "fullscreen");
		assertEquals("http://ads.test/mobile/?formats=fullscreen", finalUrl(broken, params));
	}
}
