/*
 * Exposes an in-memory byte array as a Resource: get hands back the same array, getSize reports
 * its length and cleanup has nothing to release.
 */
package app.data;

import app.engine.Resource;

import java.util.Objects;

public class ByteArrayFetcher implements Resource<byte[]> {

    public final byte[] bytes;

    public ByteArrayFetcher(byte[] bytes) {
        // Null is rejected here, so getSize can read bytes.length without a check.
        this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
    }

    @Override
    public Class<byte[]> getDataClass() {
        return byte[].class;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }
}
