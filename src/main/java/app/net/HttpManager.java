/*
 * Shared helpers behind HttpGetTask and HttpPostTask. createClient builds a fresh OkHttpClient for
 * each request, execute runs the call synchronously, and notifyCallback turns the body or the
 * exception into a single ResultCallback call with a Boolean success flag. Cookies go through a
 * SharedPrefsCookieJar bound to the manager's Context.
 */
package app.net;

import android.content.Context;

import com.am1105.ryzs.MainApplication;
import app.callback.ResultCallback;
import app.font.Utils;
import app.util3.StringUtils;
import com.alibaba.fastjson.JSONObject;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpManager
{
	public static volatile HttpManager instance;
	public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
	public Context context;

	public HttpManager(Context paramContext)
	{
		this.context = paramContext;
	}

	public static Headers toHeaders(Map<String, String> param)
	{
		Headers.Builder builderx = new Headers.Builder();
		// A null map throws NullPointerException here. Both tasks call this inside their try
		// block, so the error reaches the callback as a failure.
		for (String value : param.keySet())
		{
			String key = value.toString();
			builderx.add(key, param.get(key));
		}
		return builderx.build();
	}

	public static OkHttpClient createClient(HttpManager manager, String url)
	{
		Object object;
		// A blank URL gives null. Each call builds a new client with a 15 s connect timeout, 10 s
		// read and write timeouts, and its own cookie jar.
		if (StringUtils.isBlank(url, true))
			object = null;
		else
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(15L, TimeUnit.SECONDS);
			builder.writeTimeout(10L, TimeUnit.SECONDS);
			builder.readTimeout(10L, TimeUnit.SECONDS);
			builder.cookieJar(new SharedPrefsCookieJar(manager));

			url.startsWith("https://");
			object = builder.build();
		}
		return (OkHttpClient) object;
	}

	public static String execute(HttpManager manager, OkHttpClient client, Request request)
			throws Exception
	{
		// Blocks until the whole body is read, so it must run on a background thread. An HTTP
		// error status still returns its body rather than throwing.
		return client.newCall(request).execute().body().string();
	}

	public static void notifyCallback(HttpManager manager, int requestId, String result, ResultCallback callback,
							   Exception exception)
	{
		JSONObject jsonObject = null;
		// An exception reports its message, swapped for a fixed text on a timeout or failed
		// connection. A body for which parseJsonObject gives null is passed raw. A "status" of
		// "true" passes the body with TRUE. Otherwise "msg" is sent, or the body if "msg" is
		// missing, with FALSE; for example, {"status":"false","msg":"x"} reports "x" with FALSE. A
		// null callback hears nothing.
		if (exception != null)
		{
			String message = exception.getMessage();
			if (exception instanceof SocketTimeoutException || exception instanceof ConnectException)
			{
				message = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e";
			}
			if (callback != null)
			{
				callback.onResult(requestId, message, Boolean.FALSE);
			}
		}
		else
		{
			jsonObject = Utils.parseJsonObject(result);
			if (jsonObject == null)
			{
				if (callback != null)
				{
					callback.onResult(requestId, result, Boolean.FALSE);
				}
			}
			else if ("true".equals(jsonObject.getString("status")))
			{
				// success
				if (callback != null)
				{
					callback.onResult(requestId, result, Boolean.TRUE);
				}
			}
			else
			{
				String msg = jsonObject.getString("msg");
				if (callback != null)
				{
					callback.onResult(requestId, msg != null ? msg : result, Boolean.FALSE);
				}
			}
		}

	}

	/**
	 * Created on first use from MainApplication.instance, with the null check repeated under the
	 * lock.
	 */
	public static HttpManager getInstance()
	{
		if (instance == null)
			synchronized (HttpManager.class)
			{
				if (instance == null)
					instance = new HttpManager(MainApplication.instance);
			}
		return instance;
	}
}
