/*
 * Base for HTTP requests that share one lazily created Apache HTTP client and build GET URLs by
 * appending fingerprint data and request params as a query string. Call setClient with a Context
 * first so the shared client gets a persistent cookie store. If getClient runs first, the client
 * is built without a cookie store, and later setClient calls return that client unchanged.
 */
package ru.pelraro.android.mytarget.core.async.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.async.AbstractRequest;
import ru.pelraro.android.mytarget.core.net.PersistentCookieStore;
import ru.pelraro.android.mytarget.core.providers.FingerprintDataProvider;
import ru.pelraro.android.mytarget.core.utils.LoggerUtils;

public abstract class AbstractHttpRequest extends AbstractRequest {
	private static DefaultHttpClient client;
	protected String url;
	protected Map<String, String> params;

	/**
	 * Builds the client only on the first call, with 10-second connect and socket timeouts,
	 * redirects not followed, and the user agent taken from the http.agent system property. A null
	 * context skips the cookie store.
	 */
	public static synchronized DefaultHttpClient setClient(final Context context) {
		if (client == null) {
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClientParams.setRedirecting(httpParams, false);
			client = new DefaultHttpClient(httpParams);
			if (context != null) {
				client.setCookieStore(new PersistentCookieStore(context));
			}
			client.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
		}
		return client;
	}

	public static synchronized DefaultHttpClient getClient() {
		return client != null ? client : setClient(null);
	}

	public String getUrl() {
		return url;
	}

	public AbstractHttpRequest(final String url) {
		this.url = url;
	}

	public AbstractHttpRequest(final String url, final Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	protected String getFinalUrl(final Context context) {
		try {
			// Failures in collecting data are logged and ignored, so a URL is still built from
			// whatever data the provider already holds.
			FingerprintDataProvider.getInstance().collectData(context);
			if (!LoggerUtils.isHasEnvironment()) {
				LoggerUtils.setEnvironment(FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getData());
			}
		} catch (final Throwable e) {
			Tracer.d("Error collecting data: " + e);
		}
		final Map<String, String> data = new HashMap<String, String>();
		FingerprintDataProvider.getInstance().putDataTo(data);
		if (params != null) {
			// Params are added after the fingerprint data, so when a key appears in both, the
			// param value wins.
			data.putAll(params);
		}
		String finalUrl = url;
		boolean isFirst = true;
		for (final Map.Entry<String, String> entry : data.entrySet()) {
			String value = entry.getValue();
			if (value == null) {
				continue;
			}
			final String key = entry.getKey();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				Tracer.d(e.getMessage());
			}
			if (isFirst) {
				finalUrl += "?" + key + "=" + value;
				isFirst = false;
			} else {
				finalUrl += "&" + key + "=" + value;
			}
		}
		return finalUrl;
	}

}
