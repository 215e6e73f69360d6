// Stands in for Glide's GlideUrl under its shrunk name n1.f_2: its headers (b) and d, which is toStringUrl.
package n1;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class f_2 extends GlideUrl {
    public final Headers b;

    public f_2(String url, Headers headers) {
        super(url, headers);
        b = headers;
    }

    public String d() {
        return toStringUrl();
    }
}
