/*
 * Filename filter that accepts names ending in ".snap".
 */
package app.reading;

import com.syteria.reader.ui.reading.BaseReadingPresenter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class SnapFileFilter implements FilenameFilter {
    public final Pattern snapPattern;

    public SnapFileFilter(BaseReadingPresenter presenter) {
        snapPattern = Pattern.compile(".*\\.snap");
    }

    @Override
    public boolean accept(File dir, String name) {
        // matches() tests the whole name, so "a.snap" passes and "a.snap.bak" does not.
        return snapPattern.matcher(name).matches();
    }
}
