package com.syteria.reader;

import android.os.Bundle;

import com.syteria.core.app.ManagedActivity;

import app.prefs.ReaderScreen;

/**
 * The reader's screen: opens the book the intent names (extras bookPath, startChapterUri,
 * initAnchor, bookID) in a {@link ReaderScreen}.
 */
public class QzMainActivity extends ManagedActivity {

    public ReaderScreen readerScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerScreen = new ReaderScreen(this);
        activeNode = readerScreen;
        setContentView(readerScreen.contentView);
        readerScreen.openIntentBook(true);
    }

    /**
     * Back goes to the nodes first (menu, panels, search, balloons, navigation close on it); only
     * when none takes it does it close the book (its position and reading time are saved and
     * reported) and the screen.
     */
    @Override
    public void onBackPressed() {
        if (!readerScreen.dispatchMenuPress()) {
            readerScreen.closeBook(null);
        }
    }
}
