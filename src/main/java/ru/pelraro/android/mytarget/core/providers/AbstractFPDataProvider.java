/*
 * Keeps a synchronized string map of collected parameters. Subclasses fill it through addParam and
 * removeParam. Callers read it as an unmodifiable view or copy it into another map.
 */
package ru.pelraro.android.mytarget.core.providers;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFPDataProvider implements FPDataProvider
{
	private Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());

	protected Map<String, String> getMap()
	{
		return map;
	}

	/**
	 * An empty or null key is rejected with false. A null value deletes the key instead, so the
	 * map never holds null values.
	 */
	protected boolean addParam(String key, String value)
	{
		if (TextUtils.isEmpty(key))
		{
			return false;
		}
		else if (value == null)
		{
			return removeParam(key);
		}
		map.put(key, value);
		return true;
	}

	protected boolean removeParam(String key)
	{
		if (map.containsKey(key))
		{
			map.remove(key);
			return true;
		}
		return false;
	}

	protected void removeAll()
	{
		map.clear();
	}

	protected String getParam(String key)
	{
		return map.get(key);
	}

	@Override
	public Map<String, String> getData()
	{
		return Collections.unmodifiableMap(map);
	}

	@Override
	public void putDataTo(Map<String, String> to)
	{
		to.putAll(map);
	}
}
