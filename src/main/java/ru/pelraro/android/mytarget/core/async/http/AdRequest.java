/*
 * Everything runs on the calling thread: execute GETs the JSON, then parses sections in order
 * until one yields banners, fetching each image and video along the way. Native sections give
 * appwall banners; fullscreen sections give promo banners with an optional video, or image
 * banners. image() and video() use the context saved by execute, so they may run only inside it.
 */
package ru.pelraro.android.mytarget.core.async.http;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.Banners;
import ru.pelraro.android.mytarget.core.models.ProgressStat;
import ru.pelraro.android.mytarget.core.models.Stat;
import ru.pelraro.android.mytarget.core.models.banners.AbstractBanner;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.NativeAdBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.models.sections.AbstractSection;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;
import ru.pelraro.android.mytarget.core.models.sections.NativeAdSection;
import ru.pelraro.android.mytarget.core.factories.SectionsFactory;
import ru.pelraro.android.mytarget.core.models.banners.FSImageBanner;
import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

/**
 * Asks the ad server for one format (GET {base}/ads/{format} with the fingerprint params) and fills
 * the first section of the answer that has banners, loading its images through ImageRequest and a
 * promo's video into the cache directory. Success means the server answered; an answer without
 * banners leaves the section null (no ad).
 */
public class AdRequest extends AbstractHttpRequest {
	/**
	 * Stays null until a parsed section keeps at least one banner.
	 */
	private AbstractSection<?> section;
	/**
	 * Kept for the nested loads: ImageRequest needs it, and the video file goes into its cache
	 * directory.
	 */
	private Context context;

	public AdRequest(final String baseUrl, final String format) {
		// For example, base B and format F give B/ads/F.
		super(baseUrl + "/ads/" + format);
	}

	public AbstractSection<?> getSection() {
		return section;
	}

	@Override
	public void execute(final Context context) {
		// Resets success to false for the new run.
		super.execute(context);
		this.context = context;
		// Null means a network error or an answer other than 200; both fail the request.
		final byte[] body = get(getFinalUrl(context));
		if (body == null) {
			onExecute(false);
			return;
		}
		try {
			final String text = new String(body, "UTF-8").trim();
			// An empty body means no sections, and a body without a sections array gives null,
			// which the loop treats the same; either way the request succeeds with no section.
			final JSONArray sections = text.isEmpty() ? new JSONArray() : new JSONObject(text).optJSONArray("sections");
			// Stops at the first section that ends with banners, so later sections, and their
			// images, are never loaded; a section that keeps no banners lets the search go on.
			for (int i = 0; sections != null && i < sections.length() && section == null; i++) {
				parseSection(sections.getJSONObject(i), i);
			}
			onExecute(true);
		} catch (final Exception e) {
			Tracer.d("Bad ad answer: " + e);
			onExecute(false);
		}
	}

	private void parseSection(final JSONObject json, final int index) throws Exception {
		// A null from the factory skips this section; index is its position in the answer.
		final AbstractSection<?> s = SectionsFactory.getSection(json.optString("type"), json.optString("name"), index);
		if (s == null) {
			return;
		}
		final FullscreenSection fullscreen = s instanceof FullscreenSection ? (FullscreenSection) s : null;
		// The shared icons are loaded once here and copied onto each promo banner below.
		if (fullscreen != null) {
			fullscreen.setCloseIconHD(image(json.optJSONObject("closeIcon")));
			fullscreen.setPlayIconHD(image(json.optJSONObject("playIcon")));
			fullscreen.setReplayIconHD(image(json.optJSONObject("replayIcon")));
		}
		final JSONArray banners = json.optJSONArray("banners");
		for (int i = 0; banners != null && i < banners.length(); i++) {
			final JSONObject b = banners.getJSONObject(i);
			// A missing id throws and fails the request; a missing type becomes an empty string.
			final String id = b.getString("id"), type = b.optString("type");
			final AbstractBanner banner;
			// A native section takes every banner as appwall whatever its type; a fullscreen
			// section uses the type to pick promo or image; any other kind of section drops all
			// its banners.
			if (s instanceof NativeAdSection) {
				banner = nativeBanner(new NativeAppwallBanner(id, type), b);
			} else if (fullscreen != null && Banners.PROMO.equals(type)) {
				// The cast holds because nativeBanner returns the banner it was given.
				final FSPromoBanner promo = (FSPromoBanner) nativeBanner(new FSPromoBanner(id, type), b);
				promo.setCloseIconHD(fullscreen.getCloseIconHD());
				promo.setPlayIconHD(fullscreen.getPlayIconHD());
				promo.setReplayIconHD(fullscreen.getReplayIconHD());
				// A null video, because none was given, it had no url or its download failed,
				// still keeps the promo.
				promo.setVideoBanner(video(promo, b.optJSONObject("video")));
				banner = promo;
			} else if (fullscreen != null) {
				final FSImageBanner image = fullscreen.createBanner(id, type);
				image.setOptimalLandscapeImage(image(b.optJSONObject("landscape")));
				image.setOptimalPortraitImage(image(b.optJSONObject("portrait")));
				image.setAgeRestrictions(b.optString("ageRestrictions", null));
				banner = image;
			} else {
				// A dropped banner gets no link or stats and is not added.
				continue;
			}
			common(banner, b);
			s.addBanner(banner);
		}
		// Only a section with banners becomes the result, so an answer whose sections are all
		// empty leaves section null.
		if (s.getBannersCount() > 0) {
			section = s;
		}
	}

	/**
	 * A missing title or description stays null; a missing icon or image gives null, and each one
	 * present is downloaded before returning.
	 */
	private NativeAdBanner nativeBanner(final NativeAdBanner banner, final JSONObject json) {
		banner.setTitle(json.optString("title", null));
		banner.setDescription(json.optString("description", null));
		banner.setIcon(image(json.optJSONObject("icon")));
		banner.setImage(image(json.optJSONObject("image")));
		return banner;
	}

	/**
	 * The link and the stats: {"type", "url"} each, a "value" (seconds) making a progress stat.
	 */
	private static void common(final AbstractBanner banner, final JSONObject json) throws Exception {
		banner.setUrl(json.optString("url", null));
		final JSONArray stats = json.optJSONArray("stats");
		for (int i = 0; stats != null && i < stats.length(); i++) {
			final JSONObject stat = stats.getJSONObject(i);
			// For example, a stat with value 5 becomes a ProgressStat at 5.0 seconds, and one
			// without a value a plain Stat; a missing type or url throws.
			banner.addStat(stat.has("value")
					? new ProgressStat(stat.getString("type"), stat.getString("url"), (float) stat.getDouble("value"))
					: new Stat(stat.getString("type"), stat.getString("url")));
		}
	}

	/**
	 * The video banner with its file saved locally, or null when there is none or it cannot be had.
	 */
	private VideoBanner video(final FSPromoBanner promo, final JSONObject json) throws Exception {
		if (json == null) {
			return null;
		}
		// With no id, the id is the promo's id plus .video; for example, b1 gives b1.video.
		final VideoBanner video = new VideoBanner(json.optString("id", promo.getId() + ".video"), Banners.VIDEO);
		common(video, json);
		// The whole file is read into memory before it is written out.
		final byte[] file = video.getUrl() == null ? null : get(video.getUrl());
		if (file == null) {
			return null;
		}
		// The name comes from the url's hash in hex, so the same url always maps to the same file
		// and overwrites it.
		final File local = new File(context.getCacheDir(), "mytarget_video_" + Integer.toHexString(video.getUrl().hashCode()));
		final FileOutputStream out = new FileOutputStream(local);
		out.write(file);
		out.close();
		promo.setVideoBannerLocalPath(local.getAbsolutePath());
		// Defaults: duration and close delay 0, autoplay off, closing allowed.
		video.setDuration((float) json.optDouble("duration", 0));
		video.setAutoPlay(json.optBoolean("autoPlay"));
		video.setAllowClose(json.optBoolean("allowClose", true));
		video.setAllowCloseDelay((float) json.optDouble("allowCloseDelay", 0));
		return video;
	}

	/**
	 * {"url", "width", "height"}; the bitmap stays null when the image cannot be loaded.
	 */
	private ImageData image(final JSONObject json) {
		if (json == null) {
			return null;
		}
		// A missing url becomes an empty string, and missing sizes become 0.
		final ImageData data = new ImageData(json.optString("url"), json.optInt("width"), json.optInt("height"));
		final ImageRequest request = new ImageRequest(data.getUrl());
		// Blocks until the image download ends.
		request.execute(context);
		data.setBitmap(request.getImage());
		return data;
	}

	/**
	 * GETs the URL on the calling thread: the body of a 200 answer, else null. Stats are sent
	 * through it too.
	 */
	public static byte[] get(final String url) {
		try {
			Tracer.d("send request: " + url);
			final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read may each wait up to 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 204 or 404, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			final InputStream in = conn.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			// Copies until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toByteArray();
		} catch (final Exception e) {
			Tracer.d("Request failed: " + e);
			return null;
		}
	}
}
