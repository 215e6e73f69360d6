// Stand-in for the native reading kernel's stream functions (QzStream's native methods), the native
// half of the kernel stand-in: Robolectric binds it to QzStream (robolectric.properties' shadows).
package com.syteria.kernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.Arrays;

/**
 * Supplies QzStream's native methods, as Robolectric supplies the platform's: the stream reads the
 * bytes that the kernel stand-in registered under its handle (QzNative.newStream).
 */
@Implements(QzStream.class)
public class ShadowQzStream {

    @RealObject
    private QzStream real;
    private long position;
    private int mode;

    private byte[] data() throws IOException {
        byte[] data = (byte[]) QzNative.peer(real.mQZStreamHandle);
        if (data == null) throw new IOException("stream destroyed");
        return data;
    }

    @Implementation
    protected Object clone() {
        return QzNative.newStream((byte[]) QzNative.peer(real.mQZStreamHandle));
    }

    @Implementation
    protected int open(int openMode) throws IOException {
        data();
        mode = openMode;
        position = 0;
        return 0;
    }

    @Implementation
    protected int getType() throws IOException {
        data();
        return 0;
    }

    @Implementation
    protected int openMode() {
        return mode;
    }

    @Implementation
    protected boolean canSeekBack() {
        return true;
    }

    @Implementation
    protected long tell() {
        return position;
    }

    /** type 0 from the start, 1 from the current position, 2 from the end. */
    @Implementation
    protected boolean seek(long offset, int type) throws IOException {
        long target = (type == 0 ? 0 : type == 1 ? position : data().length) + offset;
        if (target < 0 || target > data().length) return false;
        position = target;
        return true;
    }

    @Implementation
    protected long getLength() {
        byte[] data = (byte[]) QzNative.peer(real.mQZStreamHandle);
        return data == null ? 0 : data.length;
    }

    @Implementation
    protected boolean isEOF() throws IOException {
        return position >= data().length;
    }

    @Implementation
    protected byte[] read(long size) throws IOException {
        byte[] data = data();
        int from = (int) Math.min(position, data.length), to = (int) Math.min(data.length, from + Math.max(0, size));
        position = to;
        return Arrays.copyOfRange(data, from, to);
    }

    @Implementation
    protected byte[] readAll() throws IOException {
        position = data().length;
        return data().clone();
    }

    @Implementation
    protected int getByte() throws IOException {
        int b = peekByte();
        if (b >= 0) position++;
        return b;
    }

    @Implementation
    protected int peekByte() throws IOException {
        return position < data().length ? data()[(int) position] & 0xFF : -1;
    }

    @Implementation
    protected boolean skipByte() throws IOException {
        return getByte() >= 0;
    }

    @Implementation
    protected long createCopy() throws IOException {
        return QzNative.attach(data());
    }

    @Implementation
    protected void destroy() {
        QzNative.detach(real.mQZStreamHandle);
    }

    @Implementation
    protected void close() {
        position = 0;
    }

    @Implementation
    protected void reset() {
        position = 0;
    }
}
