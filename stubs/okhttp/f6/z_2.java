// Stands in for OkHttp's RequestBody under its shrunk name f6.z_2: a RequestBody handing on to a real one.
package f6;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class z_2 extends RequestBody {
    final RequestBody body;

    z_2(RequestBody body) {
        this.body = body;
    }

    public static z_2 create(u_2 contentType, String content) {
        return new z_2(RequestBody.create(contentType == null ? null : contentType.type, content));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
