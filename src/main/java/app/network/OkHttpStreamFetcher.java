package app.network;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import d2.c_2;

import f6.a0_2;
import f6.b0_2;
import f6.e_2;
import f6.r_2;
import f6.v_2;
import f6.x_2;
import f6.y_2;

import h1.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import n1.f_2;

/**
 * Glide fetcher that streams a remote response body. It passes itself to the call, so onFailure
 * and onResponse below receive the outcome.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, e_2 {
    private static final String TAG = "OkHttpFetcher";
    public final f6.d_2.a_2 callFactory;
    public final f_2 glideUrl;
    public InputStream stream;
    public b0_2 responseBody;
    public DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel() can run on another thread than loadData(); cancel() reads it once
     * into a local.
     */
    public volatile f6.d_2 call;

    public OkHttpStreamFetcher(f6.d_2.a_2 client, f_2 glideUrl) {
        this.callFactory = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // A failure closing the stream is ignored so that the response body is still closed
        // afterwards.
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
        // Reading the field once keeps the null check and the cancel on the same call object.
        f6.d_2 local = this.call;
        if (local != null) {
            ((x_2) local).a();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        final y_2.a_2 requestBuilder = new y_2.a_2();
        requestBuilder.f(this.glideUrl.d());
        Map<String, String> headers = this.glideUrl.b.getHeaders();
        // copy every header of the url into the request's header list
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            r_2.a_2 headerBuilder = requestBuilder.c;
            headerBuilder.c(key, value);
            headerBuilder.a.add(key);
            headerBuilder.a.add(value.trim());
        }
        final y_2 request = requestBuilder.a();
        // The callback is stored before the call is created and handed this fetcher, so the
        // response handlers always find it set.
        this.callback = callback;
        this.call = ((v_2) callFactory).a(request);

        ((x_2) this.call).b(this);

    }

    @Override
    public void onFailure(f6.d_2 call, IOException e) {
        Log.isLoggable(TAG, Log.DEBUG);

        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(f6.d_2 call, a0_2 response) {
        // Kept even for non-2xx responses so cleanup() closes it in every case.
        responseBody = response.g;

        int code = response.c;
        // Only 2xx codes deliver data; any other status fails the load with the response's d_4 and
        // code.
        if (code >= 200 && code < 300) {
            // Throws NullPointerException with this message when the response has no body.
            long contentLength = Objects.requireNonNull(responseBody, "Argument must not be null").contentLength();
            // Kept in a field so cleanup() can close it.
            stream = new c_2(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            callback.onLoadFailed(new b_2(response.d_4, response.c));

        }
    }
}
