// Stands in for OkHttp's ResponseBody under its shrunk name f6.b0_2: a ResponseBody handing on to a real one.
package f6;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class b0_2 extends ResponseBody {
    final ResponseBody body;

    b0_2(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }
}
