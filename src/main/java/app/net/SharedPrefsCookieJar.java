package app.net;

import android.content.SharedPreferences;

import app.font.Utils;

import f6.j_2;
import f6.k_2;
import f6.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps cookies in the "cookie" preferences as one JSON object per host, mapping name to value.
 * Only name and value survive a round trip.
 */
public class SharedPrefsCookieJar implements k_2
{
	public final HttpManager manager;

	public SharedPrefsCookieJar(HttpManager manager)
	{
		this.manager = manager;
	}

	@Override
	public List<j_2> a(s_2 url)
	{
		String hostname;
		if (url == null)
			hostname = null;
		else
			hostname = url.d;
		Object objectx;
		// A URL without a host loads nothing and yields an empty list.
		if (hostname == null)
			objectx = null;
		else
		{
			HttpManager manager = this.manager;
			SharedPreferences sharedPreferences = manager.context.getSharedPreferences("cookie", 0);
			String s2 = sharedPreferences.getString(hostname, "");
			objectx = (Map) Utils.parseJson(s2, HashMap.class);
		}
		ArrayList<j_2> result = new ArrayList<>();
		Set entrySet;
		if (objectx == null)
			entrySet = null;
		else
			entrySet = ((Map) objectx).entrySet();
		if (entrySet != null)
		{
			Iterator iterator = entrySet.iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				// Stored entries with a null key or value are skipped.
				if (entry != null && entry.getKey() != null && entry.getValue() != null)
				{
					j_2.a_2 builder = new j_2.a_2();
					Objects.requireNonNull(hostname, "domain == null");
					// A host with no canonical form throws IllegalArgumentException out of this
					// method.
					String canonicDomain = g6.c_2.c(hostname);
					if(canonicDomain == null) {
						throw new IllegalArgumentException("unexpected domain: " + hostname);
					}
					builder.c = canonicDomain;
					builder.d = false;
					String objectString = (String)entry.getKey();
					if(objectString== null) throw new NullPointerException("name == null");
					// Names or values with surrounding whitespace throw instead of being trimmed.
					if(!objectString.trim().equals(objectString)) throw new IllegalArgumentException("name is not trimmed");
					builder.a = objectString;
					String value = (String)entry.getValue();
					if(value== null) throw new NullPointerException("value == null");
					if(!value.trim().equals(value)) throw new IllegalArgumentException("value is not trimmed");
					builder.b = value;
					result.add(new j_2(builder));
				}
			}
		}
		return result;
	}

	@Override
	public void b(s_2 url, List<j_2> cookies)
	{
		// Later cookies with the same name overwrite earlier ones.
		Map<String, String> objectMap = new LinkedHashMap<>();
		for (j_2 cookie : cookies)
		{
			if (cookie == null || cookie.a == null || cookie.b == null)
				continue;
			objectMap.put(cookie.a, cookie.b);
		}
		HttpManager manager = this.manager;
		String hostame;
		if (url == null)
			hostame = null;
		else
			hostame = url.d;
		if (hostame != null)
		{
			Map stored = (Map) Utils.parseJson(manager.context.getSharedPreferences("cookie", 0).getString(hostame, ""), HashMap.class);
			if (stored != null)
			{
				Map<String, String> merged = new LinkedHashMap<>(stored);
				merged.putAll(objectMap);
				objectMap = merged;
			}
		}
		String jsonText = Utils.toJsonString(objectMap);
		// Merges into the host's stored map, so earlier cookies missing from this list are
		// kept. commit() writes synchronously. A URL without a host stores nothing.
		if (hostame != null)
			//@formatter:off
			manager.
					context.
					getSharedPreferences("cookie", 0).
					edit().
					remove(hostame).
					putString(hostame, jsonText).
					commit();
			//@formatter:on
	}
}
