/*
 * File filter that accepts regular files only, and rejects any entry named "." or "..", in any
 * letter case.
 */
package app.reading;

import java.io.File;
import java.io.FileFilter;

public class RegularFileFilter implements FileFilter {

    public RegularFileFilter(StreamCache cache) {}

    @Override
    public boolean accept(File file) {
        return file.isFile()
            && !file.getName().equalsIgnoreCase(".")
            && !file.getName().equalsIgnoreCase("..");
    }
}
