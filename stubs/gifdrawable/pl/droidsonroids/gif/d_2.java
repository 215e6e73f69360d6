// Stand-in for a class of android-gif-drawable shrunk to pl.droidsonroids.gif.d_2: the decoder a
// gallery page hands out, shown as a GifDrawable.
package pl.droidsonroids.gif;

public class d_2 extends GifDrawable {
    public d_2(GifInfoHandle handle) {
        super(handle, null, null, true);
    }
}
