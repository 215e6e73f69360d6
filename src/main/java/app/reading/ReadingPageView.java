package app.reading;

import app.nodes.ContextProvider;
import com.syteria.reader.ui.reading.ReadingOverlay;
import com.syteria.reader.ui.reading.ReadingView;

/**
 * Reading overlay that adds nothing to ReadingOverlay.
 */
public class ReadingPageView extends ReadingOverlay {

    public ReadingPageView(ContextProvider activityCreator, ReadingHost reader, ReadingView readingView) {
        super(activityCreator, reader, readingView);
    }
}
