package bitmap;

/**
 * Where a picture to decode lies: a file (path) or a part of a byte array (data from offset, length
 * bytes).
 */
public class DecodeOptions {

    public final String path;
    public final byte[] data;
    public final int offset;
    public final int length;

    public DecodeOptions(String path, byte[] data, int offset, int length) {
        this.path = path;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
