// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifInfoHandle (package-private there, public
// here so the app's call compiles): reads a GIF from a stream and decodes it with android.graphics.Movie,
// or as a still picture with BitmapFactory where Movie can't read it.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifInfoHandle {
    final Movie movie;
    final Bitmap still;

    public GifInfoHandle(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        movie = decoded != null && decoded.width() > 0 ? decoded : null;
        still = movie == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if (movie == null && still == null) {
            throw new IOException("not a readable GIF");
        }
    }
}
