package app.load;

import java.io.File;

/**
 * Writes loaded data to a file.
 */
public interface TextProvider {

    boolean writeStreamToFile(Object data, File file, LoadOptions options);
}
