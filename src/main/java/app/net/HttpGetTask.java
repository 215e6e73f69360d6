/*
 * Runs one HTTP GET off the main thread. doInBackground builds the URL and headers, runs the
 * request through HttpManager, keeps the body in response, and returns the exception or null.
 * onPostExecute then passes both, on the main thread, to HttpManager.notifyCallback, which reports
 * the outcome to the callback.
 */
package app.net;

import android.net.Uri;
import android.os.AsyncTask;

import app.callback.ResultCallback;
import app.util3.StringUtils;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpGetTask extends AsyncTask
{
	public String response;
	public final HttpManager manager;
	public final String url;
	public final Map params;
	public final Map headers;
	public final int requestId;
	public final ResultCallback callback;

	public HttpGetTask(HttpManager manager, String url, Map params, Map headers, int requestId, ResultCallback callback)
	{
		this.manager = manager;
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.requestId = requestId;
		this.callback = callback;
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		OkHttpClient client = HttpManager.createClient(this.manager, this.url);
		// A blank URL yields no client. Returning an exception instead of throwing lets the
		// callback still hear of the failure.
		if (client == null)
		{
			return new Exception("HttpManager.get  AsyncTask.doInBackground  client == null >> return;");
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(this.url);
		Set entrySet;
		if (this.params == null)
			entrySet = null;
		else
			entrySet = this.params.entrySet();
		if (entrySet != null)
		{
			int first = 1;
			Iterator iterator = entrySet.iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				stringBuffer.append(first != 0 ? "?" : "&").append(Uri.encode(StringUtils.trimString((String) entry.getKey()))).append("=").append(Uri.encode(StringUtils.toTrimmedString(entry.getValue())));
				first = 0;
			}
		}
		Exception exception = null;
		try
		{
			Headers headers = HttpManager.toHeaders(this.headers);
			HttpManager manager = this.manager;
			Request.Builder request = new Request.Builder();
			request.url(stringBuffer.toString());
			request.headers(headers);
			request.method("GET", null);
			this.response = HttpManager.execute(manager, client, request.build());
		}
		catch (Exception e)
		{
			exception = e;
			e.getMessage();
		}
		return exception;
	}

	@Override
	public void onPostExecute(Object param)
	{
		// response stays null when the request failed.
		Exception result = (Exception) param;
		super.onPostExecute(result);
		HttpManager.notifyCallback(this.manager, this.requestId, this.response, this.callback, result);
	}
}
