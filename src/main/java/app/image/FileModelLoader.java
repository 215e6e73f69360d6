/*
 * Decoder that accepts File sources and turns each into a FileFetcher holding the same file,
 * ignoring the requested width, height and options.
 */
package app.image;

import com.bumptech.glide.load.ResourceDecoder;

import imageengine.DecodedResource;
import imageload.AppHelper;

import java.io.File;
import java.io.IOException;

public class FileModelLoader
        implements ResourceDecoder {
    public FileModelLoader() {
    }

    @Override
    public boolean handles(Object source, AppHelper options) throws IOException {
        // the cast rejects anything that is not a File
        File file = (File) source;
        return true;
    }

    @Override
    public DecodedResource decode(Object source, int width, int height, AppHelper options) throws IOException {
        // A null source passes this cast but is then rejected by the null check in FileFetcher.
        File file = (File) source;
        return (new FileFetcher(file));
    }
}
