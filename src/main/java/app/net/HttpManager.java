package app.net;

import android.content.Context;

import com.am1105.ryzs.MainApplication;
import app.callback.ResultCallback;
import app.font.Utils;
import app.util3.StringUtils;
import com.alibaba.fastjson.JSONObject;

import f6.r_2;
import f6.u_2;
import f6.v_2;
import f6.x_2;
import f6.y_2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpManager
{
	public static volatile HttpManager instance;
	public static final u_2 jsonMediaType = u_2.b("application/json; charset=utf-8");
	public Context context;

	public HttpManager(Context paramContext)
	{
		this.context = paramContext;
	}

	/**
	 * param must not be null. Inside the tasks, the resulting exception is caught and reported as
	 * a failed request.
	 */
	public static r_2 toHeaders(Map<String, String> param)
	{
		r_2.a_2 builderx = new r_2.a_2();
		for (String value : param.keySet())
		{
			String key = value.toString();
			builderx.a(key, param.get(key));
		}
		return new r_2(builderx);
	}

	public static v_2 createClient(HttpManager manager, String url)
	{
		Object object;
		if (StringUtils.isBlank(url, true))
			object = null;
		else
		{
			// A new client is built for every request, with timeouts of 15, 10 and 10 seconds and
			// a cookie jar bound to this manager.
			v_2.b_2 builder = new v_2.b_2();
			builder.a(15L, TimeUnit.SECONDS);
			builder.d(10L, TimeUnit.SECONDS);
			builder.c(10L, TimeUnit.SECONDS);
			builder.i = new SharedPrefsCookieJar(manager);

			url.startsWith("https://");
			object = new v_2(builder);
		}
		return (v_2) object;
	}

	public static String execute(HttpManager manager, v_2 client, y_2 request)
			throws Exception
	{
		// Blocks until the body is read, so it is only called from doInBackground.
		return ((x_2) client.a(request)).c().g.string();
	}

	/**
	 * Calls the callback at most once, and only if it is non-null. An exception passes its
	 * message, with timeouts and refused connections replaced by a fixed message. A body that is
	 * not JSON passes the raw text as a failure. A "status" of "true" passes the whole body as
	 * success. Otherwise the "msg" field is passed as a failure.
	 */
	public static void notifyCallback(HttpManager manager, int requestId, String result, ResultCallback callback,
							   Exception exception)
	{
		JSONObject jsonObject = null;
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
