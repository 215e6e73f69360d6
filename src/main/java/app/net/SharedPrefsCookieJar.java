/*
 * OkHttp cookie jar that keeps cookies per host in the SharedPreferences file "cookie", where each
 * host's entry is a JSON object mapping cookie name to value. saveFromResponse merges incoming
 * cookies into that object, and loadForRequest rebuilds cookies from it for the request's host.
 * Only the name and value are kept, so path, expiry and secure flags are dropped and rebuilt
 * cookies take the Cookie.Builder defaults.
 */
package app.net;

import android.content.SharedPreferences;

import app.font.Utils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SharedPrefsCookieJar implements CookieJar
{
	public final HttpManager manager;

	public SharedPrefsCookieJar(HttpManager manager)
	{
		this.manager = manager;
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url)
	{
		String hostname;
		if (url == null)
			hostname = null;
		else
			hostname = url.host();
		Object objectx;
		if (hostname == null)
			objectx = null;
		else
		{
			HttpManager manager = this.manager;
			SharedPreferences sharedPreferences = manager.context.getSharedPreferences("cookie", 0);
			// A host with no stored entry reads "". When parsing gives null, the list stays empty,
			// and the returned list is never null.
			String s2 = sharedPreferences.getString(hostname, "");
			objectx = (Map) Utils.parseJson(s2, HashMap.class);
		}
		ArrayList<Cookie> result = new ArrayList<>();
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
				// Null keys or values are skipped. A domain OkHttp cannot canonicalize, or a name
				// or value with surrounding whitespace, throws IllegalArgumentException instead.
				if (entry != null && entry.getKey() != null && entry.getValue() != null)
				{
					Cookie.Builder builder = new Cookie.Builder();
					Objects.requireNonNull(hostname, "domain == null");
					String canonicDomain = okhttp3.internal.Util.canonicalizeHost(hostname);
					if(canonicDomain == null) {
						throw new IllegalArgumentException("unexpected domain: " + hostname);
					}
					// Using domain() rather than hostOnlyDomain() lets the cookie match subdomains
					// of the host as well.
					builder.domain(canonicDomain);
					String objectString = (String)entry.getKey();
					if(objectString== null) throw new NullPointerException("name == null");
					if(!objectString.trim().equals(objectString)) throw new IllegalArgumentException("name is not trimmed");
					builder.name(objectString);
					String value = (String)entry.getValue();
					if(value== null) throw new NullPointerException("value == null");
					if(!value.trim().equals(value)) throw new IllegalArgumentException("value is not trimmed");
					builder.value(value);
					result.add(builder.build());
				}
			}
		}
		return result;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
	{
		// LinkedHashMap keeps the response order, and a name repeated in one response keeps its
		// last value.
		Map<String, String> objectMap = new LinkedHashMap<>();
		for (Cookie cookie : cookies)
		{
			if (cookie == null || cookie.name() == null || cookie.value() == null)
				continue;
			objectMap.put(cookie.name(), cookie.value());
		}
		HttpManager manager = this.manager;
		String hostame;
		if (url == null)
			hostame = null;
		else
			hostame = url.host();
		if (hostame != null)
		{
			Map stored = (Map) Utils.parseJson(manager.context.getSharedPreferences("cookie", 0).getString(hostame, ""), HashMap.class);
			if (stored != null)
			{
				// Incoming values win: stored {a:1, b:2} plus an incoming a=3 becomes {a:3, b:2}.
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
