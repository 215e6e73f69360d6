/*
 * Pairs a video overlay with the rectangle it occupies, so toggleFullScreen can re-center that
 * overlay's play icon within those bounds.
 */
package com.syteria.reader.ui.reading;

import android.graphics.Rect;

public class PlayerPosition
  implements ReadingVideoPlayer.PlaybackListener
{
  public final ReadingVideoOverlay owner;
  public final Rect bounds;
  
  public PlayerPosition(ReadingVideoOverlay paramReadingVideoOverlay, Rect paramRect)
  {
    owner = paramReadingVideoOverlay;
    bounds = paramRect;
  }
}
