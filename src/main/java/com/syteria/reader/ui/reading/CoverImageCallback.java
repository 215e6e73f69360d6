/*
 * Switches the overlay's audio image between the task's cover and its defaultCover:
 * AudioPlayerController calls showCover on pause and showDefaultCover on start or resume. Each
 * call hides the media progress bar and builds the bitmap through ReadingOverlay.loadAudioCover
 * from the chosen bytes and the clip's audio path.
 */
package com.syteria.reader.ui.reading;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class CoverImageCallback implements AudioPlayerController.AudioStateListener {

  /**
   * Must be an AudioCoverTask; both methods and AudioPlayerController.stop cast it to that type.
   */
  public final ReadingEventListener.ReadingCallbackTarget holder;
  public final ReadingEventListener owner;

  public CoverImageCallback(ReadingEventListener owner, ReadingEventListener.ReadingCallbackTarget holder) {
    this.owner = owner;
    this.holder = holder;
  }

  public void showCover() {
    ((AudioCoverTask) holder).parent.overlay.mediaProgressBar.setVisibility(View.GONE);
    final AudioCoverTask task = (AudioCoverTask) holder;
    task.parent.overlay.mediaImageView.setImageDrawable(
        new BitmapDrawable(ReadingOverlay.loadAudioCover(task.parent.overlay, task.cover, task.cover.length,
            task.audioInfo.mAudioPath)));
  }

  public void showDefaultCover() {
    ((AudioCoverTask) holder).parent.overlay.mediaProgressBar.setVisibility(View.GONE);
    final AudioCoverTask task = (AudioCoverTask) holder;
    task.parent.overlay.mediaImageView.setImageDrawable(
        new BitmapDrawable(ReadingOverlay.loadAudioCover(task.parent.overlay, task.defaultCover,
            task.defaultCover.length, task.audioInfo.mAudioPath)));
  }
}
