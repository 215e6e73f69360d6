/*
 * Adapts an OkHttp call to a Glide data fetcher that yields an InputStream. loadData turns the
 * GlideUrl and its headers into a request and enqueues it, registering this object as the OkHttp
 * callback, so the response or failure later reaches the stored Glide callback from OkHttp's
 * thread. The body and stream opened for a successful response are kept in fields so cleanup can
 * close them, and cancel aborts whatever call is in flight.
 */
package app.network;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import com.bumptech.glide.load.model.GlideUrl;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "OkHttpFetcher";
    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    public InputStream stream;
    public ResponseBody responseBody;
    public DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel can be called from a thread other than the one that set it in
     * loadData.
     */
    public volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl glideUrl) {
        this.callFactory = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // Closes the wrapping stream before the body; a close failure on the stream is ignored so
        // the body still gets closed and the callback is dropped.
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }

        if (this.responseBody != null) {
            this.responseBody.close();
        }
        this.callback = null;
    }

    @Override
    public void cancel() {
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.glideUrl.toStringUrl());
        Map<String, String> headers = this.glideUrl.getHeaders();
        // copy every header of the url into the request's header list
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            requestBuilder.addHeader(key, value);
        }
        final Request request = requestBuilder.build();
        this.callback = callback;
        // The factory must be an OkHttpClient because it is cast here; the callback is stored
        // first so it is set before any response can arrive.
        this.call = ((OkHttpClient) callFactory).newCall(request);

        this.call.enqueue(this);

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.isLoggable(TAG, Log.DEBUG);

        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();

        int code = response.code();
        // Only 2xx codes deliver data; any other status fails the load with the response's message and
        // code.
        if (code >= 200 && code < 300) {
            // A 2xx response without a body fails here with a NullPointerException carrying this
            // message.
            long contentLength = Objects.requireNonNull(responseBody, "Argument must not be null").contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            callback.onLoadFailed(new HttpException(response.message(), response.code()));

        }
    }
}
