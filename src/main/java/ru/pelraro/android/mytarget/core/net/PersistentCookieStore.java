/*
 * Keeps HTTP cookies in memory in a BasicCookieStore and mirrors each one to shared preferences as
 * Base64 of its Java serialization, keyed by name, domain and path. The constructor reloads every
 * saved entry, removes any it cannot decode, and then purges expired cookies. addCookie,
 * clearExpired and clear change memory and preferences together under the instance lock.
 */
package ru.pelraro.android.mytarget.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.PrefsKeys;

/**
 * A cookie store that keeps its cookies in the COOKIE_PREFS_NAME preferences, one entry per
 * cookie (name, domain and path), so they outlive the process.
 */
public class PersistentCookieStore implements CookieStore
{
	private final SharedPreferences prefs;
	private final BasicCookieStore store = new BasicCookieStore();

	public PersistentCookieStore(Context context)
	{
		prefs = context.getSharedPreferences(PrefsKeys.COOKIE_PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet())
		{
			try
			{
				// Every stored value must be a String. A value of another type fails the cast and
				// is removed by the catch below, like a corrupt one.
				byte[] bytes = Base64.decode((String) entry.getValue(), Base64.NO_WRAP);
				store.addCookie((Cookie) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
			}
			catch (Exception e)
			{
				Tracer.d("PersistentCookieStore: dropping " + entry.getKey() + ": " + e);
				prefs.edit().remove(entry.getKey()).apply();
			}
		}
		clearExpired(new Date());
	}

	/**
	 * Cookies that share name, domain and path map to one entry, so a later cookie overwrites the
	 * saved earlier one.
	 */
	private static String key(Cookie cookie)
	{
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	@Override
	public synchronized void addCookie(Cookie cookie)
	{
		if (cookie == null)
		{
			return;
		}
		store.addCookie(cookie);
		SharedPreferences.Editor editor = prefs.edit();
		// An expired or non-serializable cookie still goes into memory, but any saved copy under
		// its key is deleted so the next start does not restore it.
		if (cookie.isExpired(new Date()) || !(cookie instanceof Serializable))
		{
			editor.remove(key(cookie));
		}
		else
		{
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(cookie);
				out.close();
				editor.putString(key(cookie), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			}
			catch (Exception e)
			{
				Tracer.d("PersistentCookieStore: cannot keep " + key(cookie) + ": " + e);
			}
		}
		editor.apply();
	}

	@Override
	public synchronized List<Cookie> getCookies()
	{
		return store.getCookies();
	}

	@Override
	public synchronized boolean clearExpired(Date date)
	{
		// Keys are collected before store.clearExpired runs, because after that call the expired
		// cookies are no longer listed.
		SharedPreferences.Editor editor = prefs.edit();
		for (Cookie cookie : store.getCookies())
		{
			if (cookie.isExpired(date))
			{
				editor.remove(key(cookie));
			}
		}
		editor.apply();
		return store.clearExpired(date);
	}

	@Override
	public synchronized void clear()
	{
		store.clear();
		prefs.edit().clear().apply();
	}
}
