/*
 * Hooks reading-host events for the reading screen and holds the audio controller that is
 * currently playing, if any. It registers itself with the host on construction; menu dismissal and
 * page changes stop that controller, whose stop() sets audioController back to null.
 */
package com.syteria.reader.ui.reading;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.reader4.BookPosition2;
import app.reading.ReadingHost;
import app.reading.ReadingListener;

public class ReadingEventListener
    extends ComponentNode
    implements ReadingListener {

  public ReadingHost controller;
  public ReadingView readingView;

  public interface ReadingCallbackTarget { };

  /**
   * The target of an audio clip's cover callbacks.
   */
  public interface AudioListener extends ReadingCallbackTarget { }

  /**
   * Non-null only while a clip is active; AudioPlayerController.stop clears it.
   */
  public AudioPlayerController audioController;

  public ReadingEventListener(
      final ContextProvider context,
      final ReadingHost controller,
      final ReadingView readingView
  ) {
    super(context);
    this.controller = controller;
    this.readingView = readingView;

    // Registration happens after the fields are set, so callbacks from the host always see
    // controller and readingView.
    controller.addReadingListener(this);
  }

  @Override
  public boolean dismissMenu() {
    // Returns true only when an audio controller was stopped, so the host can tell the dismissal
    // did something.
    boolean result = false;
    if (audioController != null) {
      audioController.stop();
      result = true;
    }
    return result;
  }

  @Override
  public void onPageChanged(final ReadingHost controller, final int newPageIndex, final int newPageTotal) {
    // Audio survives a page change only while hasOptionFlags(64) returns true.
    if (!this.controller.hasOptionFlags(64)) {
      if (audioController != null) {
        audioController.stop();
      }
    }
  }

  @Override
  public void onZoomChanged(final ReadingHost controller, final float newZoomScale) {
  }

  @Override
  public void onDurationChanged(final ReadingHost controller, final long newDuration) {
  }

  @Override
  public void onSelectionChanged(
      final ReadingHost controller,
      final BookPosition2 oldSelectionBegin,
      final BookPosition2 newSelectionBegin
  ) {
  }

}
