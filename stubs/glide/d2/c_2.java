// Stands in for Glide's ContentLengthInputStream under its shrunk name d2.c_2; hands on to ContentLengthInputStream.obtain.
package d2;

import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.FilterInputStream;
import java.io.InputStream;

public class c_2 extends FilterInputStream {
    public c_2(InputStream in, long contentLength) {
        super(ContentLengthInputStream.obtain(in, contentLength));
    }
}
