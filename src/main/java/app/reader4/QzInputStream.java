/*
 * Adapts a QzStream to java.io.InputStream by forwarding single-byte reads, reset, close and clone
 * to it.
 */
package app.reader4;

import com.syteria.kernel.QzStream;

import java.io.IOException;
import java.io.InputStream;

public class QzInputStream extends InputStream {

	public final QzStream stream;

	public QzInputStream(final QzStream subject) {
		this.stream = subject;
	}

	@Override
	public int read() throws IOException {
		// InputStream's bulk read methods fall back to repeated read() calls, so every byte passes
		// through getByte.
		return stream.getByte();
	}

	@Override
	public Object clone() {
		return new QzInputStream((QzStream) this.stream.clone());
	}

	@Override
	public void close() {
		stream.close();
	}

	@Override
	public void reset() throws IOException {
		stream.reset();
	}
}
