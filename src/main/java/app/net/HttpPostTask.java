/*
 * Runs one HTTP POST off the main thread and sends params either as a JSON body or as a form. It
 * reports through HttpManager.notifyCallback on the main thread the same way HttpGetTask does:
 * response holds the body, and doInBackground returns the exception or null.
 */
package app.net;

import android.os.AsyncTask;

import app.callback.ResultCallback;
import app.font.Utils;
import app.util3.StringUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HttpPostTask extends AsyncTask
{
	public String response;
	public final HttpManager manager;
	public final String url;
	public final boolean json;
	public final Map params;
	public final Map headers;
	public final int requestId;

	public final ResultCallback callback;

	public HttpPostTask(HttpManager manager, String url, boolean json, Map params, Map headers, int requestId, ResultCallback callback)
	{
		this.manager = manager;
		this.url = url;
		this.json = json;
		this.params = params;
		this.headers = headers;
		this.requestId = requestId;
		this.callback = callback;
	}

	@Override
	public Object doInBackground(Object[] arrayOfObject)
	{
		Exception exception = null;
		try
		{
			OkHttpClient client = HttpManager.createClient(this.manager, this.url);
			if (client == null)
				return new Exception("HttpManager.post  AsyncTask.doInBackground  client == null >> return;");
			RequestBody body;
			// With json set, the whole map goes out as one JSON document typed application/json in
			// UTF-8, and params never go into the URL.
			if (json)
			{
				String content = Utils.toJsonString(params);
				body = RequestBody.create(HttpManager.jsonMediaType, content);
			}
			else
			{
				// form body: names and values are percent-encoded with the form encode set
				FormBody.Builder form = new FormBody.Builder();
				Set entrySet;
				// Null params send an empty form.
				if (this.params == null)
					entrySet = null;
				else
					entrySet = this.params.entrySet();
				if (entrySet != null)
				{
					for (Object element : entrySet)
					{
						final Map.Entry entry = (Map.Entry) element;
						String name = StringUtils.trimString((String) entry.getKey());
						String value = StringUtils.toTrimmedString(entry.getValue());
						// A null name or value throws NullPointerException, which is caught below
						// and reported as a failure, so no request is sent.
						Objects.requireNonNull(name, "name == null");
						Objects.requireNonNull(value, "value == null");
						form.add(name, value);
					}
				}
				body = form.build();
			}
			Headers headers = HttpManager.toHeaders(this.headers);
			HttpManager manager = this.manager;
			Request.Builder request = new Request.Builder();
			request.url(this.url);
			request.method("POST", body);
			request.headers(headers);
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
	public void onPostExecute(Object paramObject)
	{
		// On failure response is still null, and the exception decides what the callback hears.
		Exception localException = (Exception) paramObject;
		super.onPostExecute(localException);
		HttpManager.notifyCallback(this.manager, this.requestId, this.response, this.callback, localException);
	}
}
