/*
 * Wraps one non-null File as a decoded resource whose value is that same file, with a fixed size
 * of 1 and nothing to release on cleanup.
 */
package app.image;

import imageengine.DecodedResource;

import java.io.File;
import java.util.Objects;

public class FileFetcher
        implements DecodedResource {
    public final Object file;

    public FileFetcher(File file) {
        this.file = Objects.requireNonNull(file, "Argument must not be null");
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Class getDataClass() {
        return file.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
